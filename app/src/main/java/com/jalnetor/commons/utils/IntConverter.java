/*
 * Converts an sp value to pixels with MetricsUtils.spToPx; the int cast drops the fraction, so
 * 10.8 becomes 10.
 */
package com.jalnetor.commons.utils;

public class IntConverter {
	public static int convert(int value) {
		float converted = MetricsUtils.spToPx(value);
		return (int) converted;
	}
}
