package com.jalnetor.ads;

/**
 * The AdWhirl SDK keys whose stored preferences can be cleared. This build carries no AdWhirl key:
 * each is null.
 */
public class AdsConstants {
	public static class adWhirl {
		public static final String SdkKey = null;
	}

	public static class adWhirlSettings {
		public static final String SdkKey = null;
	}
}
