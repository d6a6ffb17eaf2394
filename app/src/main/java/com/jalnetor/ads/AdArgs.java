package com.jalnetor.ads;

/**
 * How a screen wants its ads: allowNativeAd false keeps native ads out of it.
 */
public class AdArgs {
	public boolean allowNativeAd = true;
}
