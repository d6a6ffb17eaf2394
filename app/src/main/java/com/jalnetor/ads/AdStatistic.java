package com.jalnetor.ads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad rotation's counters (rotations and rollovers) and each provider's statistic, by provider
 * id in the order they were set. One instance for the app: get and set it.
 */
public class AdStatistic {
	private static AdStatistic current = new AdStatistic();

	public int rotateAd;
	public int rollover;
	private final Map<String, ProviderStatistic> providers = new LinkedHashMap<String, ProviderStatistic>();

	public static synchronized AdStatistic get() {
		return current;
	}

	public static synchronized void set(AdStatistic statistic) {
		current = statistic;
	}

	public synchronized void setProviders(List<ProviderStatistic> list) {
		providers.clear();
		for (ProviderStatistic p : list) {
			providers.put(p.id, p);
		}
	}

	public synchronized List<String> getIds() {
		return new ArrayList<String>(providers.keySet());
	}

	public synchronized ProviderStatistic get(String id) {
		return providers.get(id);
	}
}
