/*
 * Implements Storage on an Android Bundle: each put stores under its key and each get looks the
 * key up, so the order of calls does not matter. BigInteger and string-list values go through
 * BundleUtils, and everything else maps straight onto the matching Bundle method.
 */
package com.jalnetor.pgp.storage;

import android.os.Bundle;

import com.jalnetor.pgp.BundleUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

public class BundleStorage extends Storage {

	private Bundle bundle;

	public BundleStorage(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public String getString(String key) {
		return bundle.getString(key);
	}

	@Override
	public void putLong(String key, long value) {
		bundle.putLong(key, value);
	}

	@Override
	public void putSerializable(String key, Serializable value) {
		bundle.putSerializable(key, value);
	}

	@Override
	public void putString(String key, String text) {
		bundle.putString(key, text);
	}

	@Override
	public void putBigInteger(String key, BigInteger value) {
		BundleUtils.putBigInteger(bundle, key, value);
	}

	@Override
	public void putStringList(String key, List<String> value) {
		// A null or empty list is stored as an empty list, so getStringList then returns an empty
		// list rather than null.
		BundleUtils.putStringList(bundle, key, (Collection) value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		bundle.putBoolean(key, value);
	}

	@Override
	public void putByteArray(String key, byte[] value) {
		bundle.putByteArray(key, value);
	}

	@Override
	public byte[] getByteArray(String key) {
		return bundle.getByteArray(key);
	}

	@Override
	public long getLong(String key) {
		// A missing key gives 0 here, and false from getBoolean, which are the Bundle defaults, so
		// a missing value cannot be told apart from a stored zero or false.
		return bundle.getLong(key);
	}

	@Override
	public BigInteger getBigInteger(String key) {
		return BundleUtils.getBigInteger(bundle, key);
	}

	@Override
	public Serializable getSerializable(String key) {
		return bundle.getSerializable(key);
	}

	@Override
	public boolean getBoolean(String key) {
		return bundle.getBoolean(key);
	}

	@Override
	public List<String> getStringList(String key) {
		// Returns null when the key holds no list.
		return bundle.getStringArrayList(key);
	}

}
