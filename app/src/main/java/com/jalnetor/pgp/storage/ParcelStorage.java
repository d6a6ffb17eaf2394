/*
 * Implements Storage on an Android Parcel, so the key argument of every method goes unused. Code
 * that restores values must call the getters in exactly the order and with exactly the types the
 * putters were called.
 */
package com.jalnetor.pgp.storage;

import android.os.Parcel;

import com.jalnetor.pgp.ParcelUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/** Parcel values are written and read in order; keys are ignored. */
public class ParcelStorage extends Storage {

	/**
	 * Every call advances this parcel's shared read or write position.
	 */
	private Parcel parcel;

	public ParcelStorage(Parcel parcel) {
		this.parcel = parcel;
	}

	@Override
	public String getString(String key) {
		return parcel.readString();
	}

	@Override
	public void putLong(String key, long value) {
		parcel.writeLong(value);
	}

	@Override
	public void putSerializable(String key, Serializable value) {
		parcel.writeSerializable(value);
	}

	@Override
	public void putString(String key, String value) {
		parcel.writeString(value);
	}

	@Override
	public void putBigInteger(String key, BigInteger value) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public void putStringList(String key, List<String> value) {
		// Written with writeList, which is the format ParcelUtils.readStringList reads back in
		// getStringList.
		parcel.writeList(value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		// Each boolean takes one byte through ParcelUtils, so it must be read back with getBoolean
		// and not with getLong.
		ParcelUtils.writeBoolean(parcel, value);
	}

	@Override
	public void putByteArray(String key, byte[] value) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public byte[] getByteArray(String key) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public long getLong(String key) {
		return parcel.readLong();
	}

	@Override
	public BigInteger getBigInteger(String key) {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public Serializable getSerializable(String key) {
		return parcel.readSerializable();
	}

	@Override
	public boolean getBoolean(String key) {
		return ParcelUtils.readBoolean(parcel);
	}

	@Override
	public List<String> getStringList(String key) {
		return ParcelUtils.readStringList(parcel);
	}

}
