package com.jalnetor.pgp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There are several utility methods for use with Parcel
 */
public class ParcelUtils {

	/**
	 * Write a boolean value into the given Parcel.
	 *
	 * @param parcel The Parcel to write the value to.
	 * @param value  The value to write.
	 */
	public static void writeBoolean(Parcel parcel, boolean value) {
		// One byte per boolean. Read it back with readBoolean at the same position.
		parcel.writeByte((byte) (value ? 1 : 0));
	}

	/**
	 * Read a boolean value from a Parcel. Use {@link #writeBoolean} to write it into the Parcel.
	 *
	 * @param parcel The Parcel to read the value from.
	 * @return The value in the Parcel
	 */
	public static boolean readBoolean(Parcel parcel) {
		// Any non-zero byte reads as true.
		return parcel.readByte() != 0;
	}

	/**
	 * Creates a reflective {@link Parcelable.Creator} that invokes the target class's
	 * constructor taking a {@link Parcel}.
	 *
	 * @param targetClass The Class to create
	 * @param <T>         The Class to create
	 * @return A reflective creator for the target Class
	 */
	public static <T> Parcelable.Creator<T> creatorFor(Class<T> targetClass) {
		// T must have a constructor taking a Parcel; otherwise createFromParcel fails at run time.
		return new ReflectiveCreator(targetClass);
	}

}
