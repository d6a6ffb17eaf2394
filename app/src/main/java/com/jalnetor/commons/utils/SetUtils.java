package com.jalnetor.commons.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Set arithmetic that leaves its inputs unchanged.
 */
public class SetUtils {
	/**
	 * The elements found in both sets, as a new set.
	 */
	public static <T> Set<T> intersect(Set<T> a, Set<T> b) {
		Set<T> result = new HashSet<T>(a);
		result.retainAll(b);
		return result;
	}
}
