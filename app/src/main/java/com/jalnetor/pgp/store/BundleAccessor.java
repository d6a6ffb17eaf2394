package com.jalnetor.pgp.store;

import android.os.Bundle;

import com.jalnetor.pgp.BundleHelper;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Adapts a Bundle to the ValueStore interface, using each name as the Bundle key so values can be
 * written and read in any order.
 */
public class BundleAccessor extends ValueStore {

	private Bundle bundle;

	public BundleAccessor(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void putString(String name, String value) {
		bundle.putString(name, value);
	}

	@Override
	public void putBytes(String name, byte[] value) {
		bundle.putByteArray(name, value);
	}

	@Override
	public void putLong(String name, long value) {
		bundle.putLong(name, value);
	}

	@Override
	public void putBigInteger(String name, BigInteger value) {
		// BigIntegers go through BundleHelper as byte arrays; a null value writes nothing.
		BundleHelper.putBigInteger(bundle, name, value);
	}

	@Override
	public void putSerializable(String name, Serializable value) {
		bundle.putSerializable(name, value);
	}

	@Override
	public void putBoolean(String name, boolean value) {
		bundle.putBoolean(name, value);
	}

	@Override
	public String getString(String name) {
		// getString, getBytes and getSerializable return null for a missing key.
		return bundle.getString(name);
	}

	@Override
	public byte[] getBytes(String name) {
		return bundle.getByteArray(name);
	}

	@Override
	public long getLong(String name) {
		// A missing key yields 0 here and false from getBoolean, Bundle's defaults, so absence
		// can't be told apart from a stored zero or false.
		return bundle.getLong(name);
	}

	@Override
	public BigInteger getBigInteger(String name) {
		return BundleHelper.getBigInteger(bundle, name);
	}

	@Override
	public Serializable getSerializable(String name) {
		return bundle.getSerializable(name);
	}

	@Override
	public boolean getBoolean(String name) {
		return bundle.getBoolean(name);
	}

}
