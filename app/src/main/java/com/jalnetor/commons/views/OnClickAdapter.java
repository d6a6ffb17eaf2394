package com.jalnetor.commons.views;

import android.view.View;

/**
 * A click listener to extend: subclasses say what a click does.
 */
public abstract class OnClickAdapter implements View.OnClickListener {
}
