package com.elmelia.ads;

import com.elmelia.pro.ProFeatures;

/**
 * Tells the screens whether they show ads: the pro edition shows none.
 */
public class AdsHelper {

	public boolean isAdFree() {
		return ProFeatures.IS_PRO;
	}
}
