package com.jalnetor.ads;

import android.view.ViewGroup;

/**
 * The ads of one screen, as Ads.append hands them to the screen: paused and resumed with it, and
 * rendering the native ad of a list row into the row's container.
 */
public interface AdsControlling {

	void resumeAds();

	void pauseAds();

	void render(int adIndex, ViewGroup container);
}
