/*
 * Thin size helpers: dip conversion and dip text sizing are delegated to DimensionUtils, and a
 * zoom percentage is mapped to a WebView TextSize step.
 */
package com.jalnetor.commons.utils;

import android.webkit.WebSettings;
import android.widget.TextView;

public class TextSizes {
	public static int dipToPx(int dip) {
		return DimensionUtils.dipToPx(dip);
	}

	public static void setTextSizeDip(TextView textView, int sizeInDip) {
		DimensionUtils.setDipTextSize(textView, sizeInDip);
	}

	/**
	 * Only the exact values 50, 75, 100, 150 and 200 map to a step. Any other value, such as 120,
	 * throws a RuntimeException.
	 */
	public static WebSettings.TextSize textSizeFromPercent(int percent) {
		switch (percent) {
		case 50:
			return WebSettings.TextSize.SMALLEST;
		case 75:
			return WebSettings.TextSize.SMALLER;
		case 100:
			return WebSettings.TextSize.NORMAL;
		case 150:
			return WebSettings.TextSize.LARGER;
		case 200:
			return WebSettings.TextSize.LARGEST;
		default:
			throw new RuntimeException("Unexpected size: " + percent);
		}
	}
}
