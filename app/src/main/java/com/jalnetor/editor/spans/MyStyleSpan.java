/*
 * StyleSpan that also carries the FormatSpan marker, built from a style value, a Parcel or another
 * StyleSpan's style.
 */
package com.jalnetor.editor.spans;

import android.os.Parcel;
import android.text.style.StyleSpan;

public class MyStyleSpan extends StyleSpan implements FormatSpan {
	public MyStyleSpan(int style) {
		super(style);
	}

	public MyStyleSpan(Parcel src) {
		super(src);
	}

	public MyStyleSpan(StyleSpan copyFrom) {
		this(copyFrom.getStyle());
	}
}
