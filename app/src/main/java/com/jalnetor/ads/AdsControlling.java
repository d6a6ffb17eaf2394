package com.jalnetor.ads;

import android.view.ViewGroup;

/**
 * The ads of one screen: shown while the screen runs, stopped while it is paused, and rendered
 * into a list row by their index.
 */
public interface AdsControlling {
	void resumeAds();

	void pauseAds();

	void render(int adIndex, ViewGroup container);
}
