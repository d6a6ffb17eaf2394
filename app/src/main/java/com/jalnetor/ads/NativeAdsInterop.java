package com.jalnetor.ads;

/**
 * Where the app hands the ads its styling of native ad views.
 */
public class NativeAdsInterop {
	public static OnAdjustAdView onAdjustView;
}
