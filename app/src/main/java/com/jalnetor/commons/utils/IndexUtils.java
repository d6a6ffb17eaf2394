/*
 * Builds lookup maps between names and one-based positions, and performs simple integer
 * subtraction.
 */
package com.jalnetor.commons.utils;

import java.util.HashMap;

public class IndexUtils {
	public static HashMap<String, Integer> nameToIndexMap(String[] names) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < names.length; ++i) {
			// Positions start at 1, so {"a", "b"} maps a to 1 and b to 2; a repeated name keeps
			// its last position.
			map.put(names[i], i + 1);
		}
		return map;
	}

	public static HashMap<Integer, String> indexToNameMap(String[] names) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; ++i) {
			map.put(i + 1, names[i]);
		}
		return map;
	}

	public static int difference(int a, int b) {
		return a - b;
	}

	public static int minus(int value1, int value2) {
		return value1 - value2;
	}

	public static int[] subtractFromEach(int value1, int[] value2) {
		int[] result = new int[value2.length];
		for (int i = 0; i < value2.length; ++i) {
			// Each element becomes value1 minus that element; for example 10 with [3, 4] gives [7,
			// 6]. Overflow wraps as int arithmetic does.
			result[i] = minus(value1, value2[i]);
		}
		return result;
	}
}
