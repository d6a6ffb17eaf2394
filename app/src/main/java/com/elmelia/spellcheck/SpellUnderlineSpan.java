/*
 * Underline span subclass adding no behavior, so its spans can be told apart by class.
 */
package com.elmelia.spellcheck;

import android.text.style.UnderlineSpan;

public class SpellUnderlineSpan extends UnderlineSpan
{
}
