package com.elmelia.preferences;

/**
 * Sort order keys. SelectionIndexAdjuster handles NEWER and OLDER, and any other value, LIST
 * included, yields -1.
 */
public interface SortOrderConstants {
	String LIST = "list";

	String NEWER = "newer";

	String OLDER = "older";	
}
