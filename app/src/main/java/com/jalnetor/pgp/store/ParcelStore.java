package com.jalnetor.pgp.store;

import android.os.Parcel;

import com.jalnetor.pgp.ParcelUtils;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Adapts a Parcel to the ValueStore interface by ignoring every name and writing or reading values
 * in sequence. Reads must therefore happen in exactly the order and with the same types as the
 * writes, or every later value is misread.
 */
public class ParcelStore extends ValueStore {

	private Parcel parcel;

	public ParcelStore(Parcel input) {
		parcel = input;
	}

	@Override
	public void putString(String name, String value) {
		parcel.writeString(value);
	}

	@Override
	public void putBytes(String name, byte[] value) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public void putLong(String name, long value) {
		parcel.writeLong(value);
	}

	@Override
	public void putBigInteger(String name, BigInteger value) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public void putSerializable(String name, Serializable value) {
		parcel.writeSerializable(value);
	}

	@Override
	public void putBoolean(String name, boolean value) {
		// Booleans take one byte, 1 or 0, through ParcelUtils, and getBoolean treats any nonzero
		// byte as true.
		ParcelUtils.writeBoolean(parcel, value);
	}

	@Override
	public String getString(String name) {
		return parcel.readString();
	}

	@Override
	public byte[] getBytes(String name) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public long getLong(String name) {
		// Each read moves the parcel's position forward, so calling a getter twice consumes two
		// values.
		return parcel.readLong();
	}

	@Override
	public BigInteger getBigInteger(String name) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public Serializable getSerializable(String name) {
		return parcel.readSerializable();
	}

	@Override
	public boolean getBoolean(String name) {
		return ParcelUtils.readBoolean(parcel);
	}

}
