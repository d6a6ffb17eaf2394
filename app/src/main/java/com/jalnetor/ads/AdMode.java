package com.jalnetor.ads;

/**
 * How ads are shown; Native ads stand between the rows of a list.
 */
public enum AdMode {
	Native
}
