/*
 * Writes and reads values in Android Parcels and builds Parcelable.Creator objects by reflection.
 * A Parcel is read in the same sequence it was written, so each read helper here must be called in
 * the position where its matching write helper was called.
 */
package com.jalnetor.pgp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ReflectionUtils;

import java.util.Date;
import java.util.List;

public class ParcelUtils {

	/**
	 * createFromParcel passes Parcel.class and the source to ReflectionUtils.newInstance, so each
	 * class given here needs a matching constructor. Any failure is rethrown wrapped in an
	 * unchecked RuntimeException.
	 */
	public static <T> Parcelable.Creator<T> creatorFor(final Class<T> clazz) {
		return new Parcelable.Creator<T>() {

			@Override
			public T createFromParcel(Parcel source) {
				try {
					return ReflectionUtils.newInstance(clazz, Parcel.class, source);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}

			@Override
			public T[] newArray(int size) {
				return ReflectionUtils.newArray(clazz, size);
			}

		};
	}

	/**
	 * readList uses this loader to resolve the classes of the list elements it reads.
	 */
	private static ClassLoader classLoader() {
		return ParcelUtils.class.getClassLoader();
	}

	public static void writeDate(Parcel parcel, Date date) {
		parcel.writeSerializable(date);
	}

	/**
	 * A boolean takes one byte, 1 for true and 0 for false. readBoolean treats any nonzero byte as
	 * true.
	 */
	public static void writeBoolean(Parcel parcel, boolean value) {
		byte b;
		if( value ) {
			b = 1;
		} else {
			b = 0;
		}
		parcel.writeByte(b);
	}

	public static boolean readBoolean(Parcel parcel) {
		byte b = parcel.readByte();
		return b != 0;
	}

	public static Date readDate(Parcel parcel) {
		return (Date) parcel.readSerializable();
	}

	@SuppressWarnings("rawtypes")
	public static List<?> readList(Parcel parcel) {
		List list = CommonHelpers.newArrayList();
		parcel.readList(list, classLoader());
		return list;
	}

	/**
	 * The cast is unchecked: the elements are not checked, so a list holding other types fails
	 * only later, when an element is used as a String.
	 */
	public static List<String> readStringList(Parcel parcel) {
		return CommonHelpers.cast(readList(parcel));
	}

}
