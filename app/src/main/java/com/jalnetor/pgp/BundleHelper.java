/*
 * Stores lists, dates, files and big integers in an Android Bundle using types a Bundle supports
 * directly. Booleans travel as strings, so putBooleanList and getBooleanList must be used as a
 * pair. BigIntegers travel as byte arrays through putBigInteger and getBigInteger.
 */
package com.jalnetor.pgp;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Some simple utility methods for working with Bundles.
 */
public class BundleHelper {

	public static void putBooleanList(Bundle bundle, String key, List<Boolean> list) {
		ArrayList<String> rawList = new ArrayList<String>();
		// When isNotEmpty is false an empty list is stored, so the key is set on every call; null
		// elements are kept as null strings.
		if (CollectionUtils.isNotEmpty(list)) {
			for (Boolean b : list) {
				if (b == null) {
					rawList.add(null);
				} else {
					rawList.add(Boolean.toString(b));
				}
			}
		}
		bundle.putStringArrayList(key, rawList);
	}

	public static List<Boolean> getBooleanList(Bundle bundle, String key) {
		List<Boolean> result = CollectionUtils.newList();

		List<String> rawList = bundle.getStringArrayList(key);
		if (CollectionUtils.isNotEmpty(rawList)) {
			for (String value : rawList) {
				if (value == null) {
					result.add(null);
				} else {
					// Boolean.valueOf maps "true" in any letter case to true and any other string
					// to false.
					result.add(Boolean.valueOf(value));
				}
			}
		}
		return result;
	}

	public static void putStringList(Bundle bundle, String key, Collection<String> list) {
		ArrayList<String> rawList = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(list)) {
			rawList.addAll(list);
		}
		bundle.putStringArrayList(key, rawList);
	}

	public static void putParcelableList(Bundle bundle, String key, Collection<Parcelable> values) {
		ArrayList<Parcelable>ar = new ArrayList<Parcelable>();
		if (CollectionUtils.isNotEmpty(values)) {
			ar.addAll(values);
		}
		bundle.putParcelableArrayList(key, ar);
	}

	public static void putIntegerList(Bundle bundle, String key, Collection<Integer> list) {
		ArrayList<Integer> rawList = new ArrayList<Integer>();
		if (CollectionUtils.isNotEmpty(list)) {
			rawList.addAll(list);
		}
		bundle.putIntegerArrayList(key, rawList);
	}

	public static void putDate(Bundle bundle, String key, Date date) {
		bundle.putSerializable(key, date);
	}

	public static Date getDate(Bundle bundle, String key) {
		// The cast throws ClassCastException if the key holds a value that is not a Date.
		return (Date) bundle.get(key);
	}

	public static File getFile(Bundle bundle, String key) {
		return (File) bundle.getSerializable(key);
	}

	public static BigInteger getBigInteger(Bundle bundle, String key) {
		byte[] bytes = bundle.getByteArray(key);
		if (bytes == null) {
			return null;
		} else {
			// The bytes are big-endian two's complement as written by toByteArray, so the sign
			// survives; 255 is stored as {0x00, 0xFF}.
			return new BigInteger(bytes);
		}
	}

	public static void putBigInteger(Bundle bundle, String key, BigInteger value) {
		// A null value leaves the bundle untouched, so any earlier value under the key stays and
		// getBigInteger returns it rather than null.
		if (value == null) return;
		byte[] bytes = value.toByteArray();
		bundle.putByteArray(key, bytes);
	}
}
