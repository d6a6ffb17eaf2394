package com.elmelia.ads.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader of the message list's native ads, as the list state holds it.
 */
public class AdsLoader {
	private List<Integer> visibleAds = new ArrayList<Integer>();

	/**
	 * The ad rows now on screen, the ones the loader fills next.
	 */
	public void onVisibleAdIdxChange(List<Integer> indexes) {
		visibleAds = indexes;
	}
}
