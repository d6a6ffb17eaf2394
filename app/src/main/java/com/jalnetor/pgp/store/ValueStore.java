/*
 * Defines a named put/get interface for strings, bytes, longs, BigIntegers, Serializables and
 * booleans, plus factories that back it with a Bundle or a Parcel. Code that saves state through
 * it can target either backing. The Parcel backing ignores names, so callers must read in write
 * order to work with both.
 */
package com.jalnetor.pgp.store;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;
import java.math.BigInteger;

public abstract class ValueStore {

	public abstract void putString(String name, String value);

	public abstract void putBytes(String name, byte[] value);

	public abstract void putLong(String name, long value);

	public abstract void putBigInteger(String name, BigInteger value);

	public abstract void putSerializable(String name, Serializable value);

	public abstract void putBoolean(String name, boolean value);

	public abstract String getString(String name);

	public abstract byte[] getBytes(String name);

	public abstract long getLong(String name);

	public abstract BigInteger getBigInteger(String name);

	public abstract Serializable getSerializable(String name);

	public abstract boolean getBoolean(String name);

	public static ValueStore fromParcel(Parcel parcel) {
		return new ParcelStore(parcel);
	}

	public static ValueStore fromBundle(Bundle bundle) {
		return new BundleAccessor(bundle);
	}
}
