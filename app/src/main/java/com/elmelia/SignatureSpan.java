/*
 * Foreground color span subtype, built from a color or read back from a Parcel.
 */
package com.elmelia;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class SignatureSpan extends ForegroundColorSpan {
	public SignatureSpan(int color) {
		super(color);
	}

	public SignatureSpan(Parcel src) {
		super(src);
	}
}
