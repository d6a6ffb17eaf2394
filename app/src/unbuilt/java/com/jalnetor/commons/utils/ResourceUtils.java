/*
 * Reads raw Android resources into strings in a given charset, maps a value to its label through
 * two parallel string-array resources, and builds android.resource URIs. Read failures go to
 * Track.it and yield null.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
	public static String readRawResource(Context context, int id) {
		Resources resources = context.getResources();
		InputStream in = resources.openRawResource(id);

		try {
			String charset = "utf-8";
			return FileIoUtils.readString(in, charset);
		} catch (IOException e) {
			Track.it(e);
			return null;
		}
	}

	public static String readRawResourceUtf8(Context context, int id) {
		return readRawResourceWithCharset(context, id, "utf-8");
	}

	public static String readRawResourceWithCharset(Context context, int id, String charset) {
		Resources resources = context.getResources();
		InputStream in = resources.openRawResource(id);

		try {
			return FileIoUtils.readString(in, charset);
		} catch (IOException e) {
			Track.it(e);
			return null;
		}
	}

	/**
	 * Compares each value entry with the value's string form, so 3 matches the entry "3", and
	 * returns the label at the same index. A missing value throws RuntimeException. The Context
	 * comes from ServiceLocator rather than a parameter.
	 */
	public static String findLabelForValue(int valuesId, int labelsId, Object value) {
		Context context = ServiceLocator.get(Context.class);
		String[] values = context.getResources().getStringArray(valuesId);
		String[] labels = context.getResources().getStringArray(labelsId);

		for (int i = 0; i < values.length; i += 1) {
			String currentValue = values[i];
			if (!currentValue.equals("" + value))
				continue;

			return labels[i];
		}

		throw new RuntimeException("Can't find label for value: " + value);
	}

	public static Uri getResourceUri(Resources resources, int id) {
		return Uri.parse(String.format("android.resource://%s/%s/%s", resources.getResourcePackageName(id),
				resources.getResourceTypeName(id), resources.getResourceEntryName(id)));
	}
}
