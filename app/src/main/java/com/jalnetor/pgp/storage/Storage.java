/*
 * Abstract key-value storage that lets the same code save and restore values through either a
 * Bundle or a Parcel. ofBundle and ofParcel pick the implementation, and callers then use typed
 * put and get pairs. With a Bundle the keys select the values; with a Parcel the keys are ignored
 * and only the order counts, so code shared by both must read in the order it wrote.
 */
package com.jalnetor.pgp.storage;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public abstract class Storage {

	/**
	 * Each call wraps the given bundle in a new BundleStorage, so values written through the
	 * storage land in that bundle.
	 */
	public static Storage ofBundle(Bundle bundle) {
		return new BundleStorage(bundle);
	}

	public static Storage ofParcel(Parcel parcel) {
		return new ParcelStorage(parcel);

	}

	public abstract String getString(String key);

	public abstract void putLong(String key, long value);

	public abstract void putSerializable(String key, Serializable value);

	public abstract void putString(String key, String value);

	public abstract void putBigInteger(String key, BigInteger value);

	public abstract void putStringList(String key, List<String> value);

	public abstract void putBoolean(String key, boolean value);

	public abstract void putByteArray(String key, byte[] value);

	public abstract byte[] getByteArray(String key);

	public abstract long getLong(String key);

	public abstract BigInteger getBigInteger(String key);

	public abstract Serializable getSerializable(String key);

	public abstract boolean getBoolean(String key);

	public abstract List<String> getStringList(String key);

}
