/*
 * Compares two collections by string key, splitting rows into those found only on the left, those
 * only on the right, and keys on both sides whose rows differ by equals. Every diff overload ends
 * in the four-argument one, with KeyFunction implementations supplying the keys.
 */
package com.elmelia.sync;

import com.elmelia.mailstore.FolderInfo;

import java.util.HashMap;

public class Differ {
	public static final KeyFunction<String> IDENTITY = new StringKey();

	public static <T> GenericDiff<T, T> diff(Iterable<T> dm, Iterable<T> de, KeyFunction<T> converter) throws Exception {
		return diff(dm, de, converter, converter);
	}

	public static GenericDiff<FolderInfo, FolderInfo> diffMessages(Iterable<FolderInfo> dm, Iterable<FolderInfo> de)
			throws Exception {
		KeyFunction<FolderInfo> converter = new MessageKey();
		return diff(dm, de, converter, converter);
	}

	/**
	 * Example: left [a, b] and right [b, c] give onlyLeft [a], onlyRight [c] and commonKeys [b]. A
	 * key repeated on the left lands in commonKeys once per occurrence, while the maps keep only
	 * its last row.
	 */
	public static <L, R> GenericDiff<L, R> diff(Iterable<L> dmo, Iterable<R> deo, KeyFunction<L> dm,
			KeyFunction<R> de) throws Exception {
		GenericDiff<L, R> r = new GenericDiff<L, R>();
		r.leftMap = indexByKey(dmo, dm);
		r.rightMap = indexByKey(deo, de);

		for (L row : dmo) {
			String uid = dm.keyOf(row);
			if (!r.rightMap.containsKey(uid)) {
				r.onlyLeft.add(row);
			} else {
				r.commonKeys.add(uid);
			}
		}

		for (R row : deo) {
			String uid = de.keyOf(row);
			if (!r.leftMap.containsKey(uid)) {
				r.onlyRight.add(row);
			}
		}

		for (String uid : r.commonKeys) {
			L l = r.leftMap.get(uid);
			R rr = r.rightMap.get(uid);

			if (!l.equals(rr)) {
				r.changedKeys.add(uid);
			}
		}
		return r;
	}

	public static <T> HashMap<String, T> indexByKey(Iterable<T> m, KeyFunction<T> converter) {
		HashMap<String, T> r = new HashMap<String, T>();
		for (T row : m) {
			r.put(converter.keyOf(row), row);
		}
		return r;
	}
}
