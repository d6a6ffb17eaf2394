/*
 * Extends the shared bundle helpers with typed put and get pairs for Android Bundles. Values a
 * Bundle cannot hold directly are encoded: boolean lists become string lists of "true"/"false"
 * with null entries kept, a BigInteger becomes its two's-complement byte array, and dates and
 * files go in as Serializable. Each get undoes its matching put, so the writer and reader must use
 * the same key and the same pair of methods.
 */
package com.jalnetor.pgp;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class BundleUtils extends com.jalnetor.commons.utils.BundleUtils {

	/**
	 * Always returns a new list, which is empty when the key has no list or the list is empty.
	 * Boolean.valueOf yields true only for "true" in any letter case, so a stray string such as
	 * "yes" reads back as false.
	 */
	public static List<Boolean> getBooleanList(Bundle bundle, String key) {
		List<Boolean> list = CommonHelpers.newArrayList();

		List<String> stringList = bundle.getStringArrayList(key);
		if( !CommonHelpers.isNotEmptyList(stringList) ) {
			return list;
		}

		for( String s : stringList ) {
			if( s == null ) {
				list.add(null);
			} else {
				boolean value = Boolean.valueOf(s);
				list.add(value);
			}
		}

		return list;
	}

	/**
	 * A null value leaves the key unset, so getBigInteger later returns null for it. toByteArray
	 * keeps the sign, so 255 is stored as {0x00, 0xFF} and reads back as 255 rather than -1.
	 */
	public static void putBigInteger(Bundle bundle, String key, BigInteger value) {
		if( value == null ) {
			return;
		}
		bundle.putByteArray(key, value.toByteArray());
	}

	public static void putDate(Bundle bundle, String key, Date value) {
		bundle.putSerializable(key, value);
	}

	/**
	 * A null or empty input still stores an empty list, so the key always exists afterwards. The
	 * cast below holds because the list is built as an ArrayList.
	 */
	public static void putBooleanList(Bundle bundle, String key, List<Boolean> value) {
		List<String> list = new ArrayList<String>();

		if( CommonHelpers.isNotEmptyList(value) ) {
			for( Boolean b : value ) {
				String s;
				if( b == null ) {
					s = null;
				} else {
					s = Boolean.toString(b);
				}
				list.add(s);
			}
		}

		bundle.putStringArrayList(key, (ArrayList<String>) list);
	}

	/**
	 * A missing key gives null; a key holding a value of another type makes the cast throw
	 * ClassCastException.
	 */
	public static Date getDate(Bundle bundle, String key) {
		return (Date) bundle.get(key);
	}

	/**
	 * The input is copied into a new ArrayList because the Bundle method takes an ArrayList, and a
	 * null or empty collection is stored as an empty list.
	 */
	public static void putParcelableList(Bundle bundle, String key, Collection<Parcelable> list) {
		List<Parcelable> value = new ArrayList<Parcelable>();
		if( CommonHelpers.isNotEmptyCollection(list) ) {
			value.addAll(list);
		}

		bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
	}

	public static File getFile(Bundle bundle, String key) {
		return (File) bundle.getSerializable(key);
	}

	public static void putIntegerList(Bundle bundle, String key, Collection<Integer> list) {
		ArrayList<Integer> value = new ArrayList<Integer>();
		if( CommonHelpers.isNotEmptyCollection(list) ) {
			value.addAll(list);
		}

		bundle.putIntegerArrayList(key, value);
	}

	public static void putStringList(Bundle bundle, String key, Collection<String> values) {
		ArrayList<String> list = new ArrayList<String>();
		if( CommonHelpers.isNotEmptyCollection(values) ) {
			list.addAll(values);
		}
		bundle.putStringArrayList(key, list);
	}

	/**
	 * Returns null when nothing was stored, which matches putBigInteger skipping null values.
	 */
	public static BigInteger getBigInteger(Bundle bundle, String key) {
		byte[] bytes = bundle.getByteArray(key);
		if( bytes == null ) {
			return null;
		}
		return new BigInteger(bytes);
	}

}
