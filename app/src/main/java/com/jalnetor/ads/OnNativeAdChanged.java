package com.jalnetor.ads;

/**
 * A native ad was loaded or replaced, so lists showing it must redraw.
 */
public interface OnNativeAdChanged {
	void onChanged();
}
