package com.jalnetor.ads;

/**
 * Where native ads go in the message list, as the ad configuration gives it: the first and second
 * ad row, the rows between ads, and the most ads shown.
 */
public class AdWhirlSettings {
	public int nativeAdRow;
	public int nativeAdRow2;
	public int betweenAds;
	public int maxAdsCount;
}
