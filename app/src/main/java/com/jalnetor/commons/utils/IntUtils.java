package com.jalnetor.commons.utils;

/**
 * CompareUtils' int comparison under the name its callers use.
 */
public class IntUtils {

	public static int compare(int i1, int i2) {
		return CompareUtils.compareInts(i1, i2);
	}
}
