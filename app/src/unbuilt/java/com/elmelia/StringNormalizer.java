/*
 * Wraps TextNormalizer.normalize as an instance method and returns its result.
 */
package com.elmelia;

import com.jalnetor.commons.utils.TextNormalizer;

public class StringNormalizer {
	public String normalize(String value) {
		return TextNormalizer.normalize(value);
	}
}
