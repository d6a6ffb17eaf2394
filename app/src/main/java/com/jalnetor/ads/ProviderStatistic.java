package com.jalnetor.ads;

/**
 * One ad provider's counters: requests made, ads loaded, failures, failures while the network was
 * down, impressions and clicks.
 */
public class ProviderStatistic {
	public final String id;
	public int requests;
	public int failed;
	public int networkIsDown;
	public int loaded;
	public int impressions;
	public int clicked;
	public boolean impressionsSupported;

	public ProviderStatistic(String id) {
		this.id = id;
	}

	/**
	 * Ads that loaded but were never shown.
	 */
	public int impressionsLost() {
		return loaded - impressions;
	}
}
