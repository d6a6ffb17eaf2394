/*
 * Stores a string collection in a Bundle as a new ArrayList; null or empty input stores an empty
 * list.
 */
package com.jalnetor.commons.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

public class BundleUtils {

	public static void putStringList(Bundle bundle, String key, Collection<String> values) {
		ArrayList<String> list = new ArrayList<String>();
		if (CommonHelpers.isNotEmptyCollection(values)) {
			list.addAll(values);
		}
		bundle.putStringArrayList(key, list);
	}

}
