/*
 * Color span subclass that can be found or removed by its class, apart from other foreground color
 * spans.
 */
package com.elmelia.spellcheck;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class SpellForegroundColorSpan extends ForegroundColorSpan
{
	public SpellForegroundColorSpan(int color) {
		super(color);
	}
    public SpellForegroundColorSpan(Parcel src) {
    	super(src);
    }
}
