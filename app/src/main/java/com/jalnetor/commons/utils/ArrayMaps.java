/*
 * Small array helpers: they build 1-based lookups between strings and positions in either
 * direction, and subtract each element of an array from one number.
 */
package com.jalnetor.commons.utils;

import java.util.HashMap;

public class ArrayMaps {
	/**
	 * Maps each string to its position plus one, e.g. {"a","b"} gives a=1, b=2. A repeated string
	 * keeps its last position.
	 */
	public static HashMap<String, Integer> toStringIndexMap(String[] keys) {
		HashMap<String, Integer> map = new HashMap<>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], i + 1);
		}
		return map;
	}

	/**
	 * Returns a new array of minuend minus each element, e.g. 10 and {3, 4} give {7, 6}. int
	 * overflow wraps around.
	 */
	public static int[] subtractEach(int minuend, int[] subtrahends) {
		int[] differences = new int[subtrahends.length];
		for (int i = 0; i < subtrahends.length; i++) {
			differences[i] = difference(minuend, subtrahends[i]);
		}
		return differences;
	}

	public static int difference(int a, int b) {
		return a - b;
	}

	public static int subtract(int a, int b) {
		return a - b;
	}

	/**
	 * Inverse of toStringIndexMap, with keys 1 to length: {"a","b"} gives 1=a, 2=b. Duplicate
	 * strings stay as separate entries.
	 */
	public static HashMap<Integer, String> toIndexStringMap(String[] keys) {
		HashMap<Integer, String> map = new HashMap<>();
		for (int i = 0; i < keys.length; i++) {
			int key = i + 1;
			String value = keys[i];
			map.put(key, value);
		}
		return map;
	}
}
