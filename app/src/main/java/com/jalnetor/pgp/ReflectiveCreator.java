package com.jalnetor.pgp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetor.commons.utils.ReflectUtils;

/**
 * Implements a {@link Parcelable.Creator} on top of reflection: objects are created
 * through the target class's constructor that takes a {@link Parcel}.
 */
class ReflectiveCreator implements Parcelable.Creator {
	private final Class targetClass;

	ReflectiveCreator(Class targetClass) {
		this.targetClass = targetClass;
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		try {
			// createFromParcel cannot throw checked exceptions. Any reflection failure, including
			// one thrown inside the constructor, is wrapped in a RuntimeException.
			return ReflectUtils.newInstance(targetClass, Parcel.class, parcel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object[] newArray(int size) {
		return ReflectUtils.newArray(targetClass, size);
	}

}
