/*
 * Reads and writes string and integer lists in an Android Bundle, tolerating missing keys and null
 * lists.
 */
package com.jalnetor.commons.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BundleUtils {

	public static ArrayList<String> getStringList(Bundle inState, String key) {
		ArrayList<String> list = inState.getStringArrayList(key);
		// A missing key gives a new empty list rather than null.
		if (list == null) {
			return new ArrayList<String>();
		}
		return list;
	}

	public static void putIntegerList(Bundle outState, String key, List<Integer> items) {
		if (items != null) {
			// Copied into an ArrayList because putIntegerArrayList takes that type; a null list
			// writes nothing.
			ArrayList<Integer> array = new ArrayList<Integer>(items);
			outState.putIntegerArrayList(key, array);
		}
	}

}
