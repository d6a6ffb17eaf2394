/*
 * Small null-tolerant helpers; the factory uses equals to match request method names.
 */
package com.jalnetor.pub.clouds.utils.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PU {

	public static final String UTF_8 = "utf-8";

	public static <T> List<T> asList(T... items) {
		// A null array gives an empty list instead of failing.
		return items == null ? Collections.<T> emptyList() : Arrays.<T> asList(items);
	}

	public static <T> boolean equals(T left, T right) {
		// Two nulls are equal, one null alone is not, and otherwise left.equals(right) decides.
		return left == null && right == null ? true : left != null && right != null ? left.equals(right) : false;
	}

	public static <T> boolean isEmpty(T[] items) {
		return items == null || items.length == 0;
	}
}
