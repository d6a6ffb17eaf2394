package com.jalnetor.ads;

/**
 * How the message list shows ads; only Native puts ad rows into the list.
 */
public enum AdMode {
	Native
}
