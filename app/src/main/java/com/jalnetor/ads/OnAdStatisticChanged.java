package com.jalnetor.ads;

/**
 * Told when the ad statistic changes: all of it, or one provider's.
 */
public interface OnAdStatisticChanged {
	void onChanged();

	void onChanged(String providerId);
}
