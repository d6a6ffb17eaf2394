package com.jalnetor.commons.spans;

import android.text.style.ClickableSpan;

/**
 * A clickable stretch of text; subclasses say what a tap does.
 */
public abstract class ClickSpan extends ClickableSpan {
}
