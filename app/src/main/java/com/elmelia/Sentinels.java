package com.elmelia;

/**
 * Marker values tested by identity, never by content.
 */
public class Sentinels {
	/** Passed instead of a list of uids: every message of the folder. */
	public static final String[] ALL = new String[0];
}
