package com.jalnetor.ads;

import android.view.View;

/**
 * Styles a native ad's view like the rows around it.
 */
public interface OnAdjustAdView {
	void onAdjust(View view);
}
