/*
 * Reads app resources: string arrays as lists, a label looked up through two parallel string
 * arrays, raw resources as text, and android.resource URIs for resource ids.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ResourceUtils {

	private static Resources getResources() {
		return CommonHelpers.getAppResources();
	}

	public static List<String> getStringList(int resource) {
		String[] a = getResources().getStringArray(resource);
		return CommonHelpers.listOf(a);
	}

	public static List<CharSequence> getCharSequenceList(int resource) {
		String[] a = getResources().getStringArray(resource);
		return CommonHelpers.cast(CommonHelpers.listOf(a));
	}

	/**
	 * Finds the index whose value in list1 equals the text form of itemToLookup and returns the
	 * label at the same index of list2, so 5 matches "5" and null matches "null". No match throws
	 * a RuntimeException.
	 */
	public static String lookupLabel(int list1, int list2, Object itemToLookup) {
		Context context = CommonHelpers.getAppContext();
		String[] values = context.getResources().getStringArray(list1);
		String[] labels = context.getResources().getStringArray(list2);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals("" + itemToLookup)) {
				return labels[i];
			}
		}
		throw new RuntimeException("Can't find label for value: " + itemToLookup);
	}

	/**
	 * An IOException is reported through Track.it and the method returns null, so callers must
	 * handle a null text.
	 */
	public static String readRawResource(Context context, int resourceId) {
		InputStream in = context.getResources().openRawResource(resourceId);
		String text = null;
		try {
			text = IoUtils.readText(in, "utf-8");
		} catch (IOException e) {
			Track.it(e);
		}
		return text;
	}

	public static String readRawResourceUtf8(Context context, int resourceId) {
		return readRawResourceWithEncoding(context, resourceId, "utf-8");
	}

	public static String readRawResourceWithEncoding(Context context, int resourceId, String encoding) {
		InputStream in = context.getResources().openRawResource(resourceId);
		String text = null;
		try {
			text = IoUtils.readText(in, encoding);
		} catch (IOException e) {
			Track.it(e);
		}
		return text;
	}

	public static Uri getResourceUri(Resources resources, int id) {
		String s = String.format("android.resource://%s/%s/%s", resources.getResourcePackageName(id),
				resources.getResourceTypeName(id), resources.getResourceEntryName(id));

		return Uri.parse(s);
	}
}
