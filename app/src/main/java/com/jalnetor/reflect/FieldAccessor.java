/*
 * Reads and writes public fields by a text label, matched against a FieldLabel annotation or,
 * while matchByName is set, the field's own name. The label overloads resolve a Field through
 * lookupField, which caches it per class and label in fieldCache. They then hand it to the Field
 * overloads, which do the reflective get or set and rethrow failures as RuntimeException.
 */
package com.jalnetor.reflect;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.collections.BiKeyMap;

import java.lang.reflect.Field;

public class FieldAccessor {

	// While set, a field without a FieldLabel annotation is found by its name.
	public static boolean matchByName = true;

	/**
	 * Entries reflect matchByName at the first lookup of each class and label; toggling it later
	 * leaves results already cached as they were.
	 */
	private static BiKeyMap<Class<?>, String, Field> fieldCache = new BiKeyMap<Class<?>, String, Field>();

	public static <T> T getValue(Object self, String fieldLabel) {
		Field field = getField(self, fieldLabel);
		if (field == null)
			throw new UnexpectedException("'" + fieldLabel + "' on ''" + self);
		field.setAccessible(true);
		return getValue(self, field);
	}

	public static <T> T getValue(Object self, Field field) {
		try {
			// Unchecked cast: a wrong T shows up as a ClassCastException in the caller, not here.
			return (T) field.get(self);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Field findField(Class<?> c, String fieldLabel) {
		// getFields gives public fields, inherited ones included; an annotated field matches on
		// its label only, never on its name.
		for (Field field : c.getFields()) {
			FieldLabel fieldLabel2 = field.getAnnotation(FieldLabel.class);
			if (fieldLabel2 != null) {
				if (CommonHelpers.equalsNullable(fieldLabel2.label(), fieldLabel)) {
					return field;
				}
			} else if (matchByName && CommonHelpers.equalsNullable(field.getName(), fieldLabel)) {
				return field;
			}
		}
		return null;
	}

	public static <T> void setValue(Object self, String fieldLabel, T value) {
		Field field = getField(self, fieldLabel);
		if (field == null)
			throw new UnexpectedException(fieldLabel);
		setValue(self, field, value);
	}

	public static <T> void setValue(Object self, Field field, T value) {
		field.setAccessible(true);

		try {
			field.set(self, value);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isInstance(Object self, Class<?> class1) {
		return class1.isInstance(self);
	}

	public static Field getField(Object self, String fieldLabel) {
		return lookupField(self, fieldLabel);
	}

	private static Field lookupField(Object self, String fieldLabel) {
		Class c;
		// A Class passed in is searched itself rather than as an instance of java.lang.Class; a
		// null self throws NullPointerException.
		if (self instanceof Class) {
			c = (Class) self;
		} else {
			c = self.getClass();
		}
		Field field;
		// A label that found nothing is stored as null too, so the scan over the fields is not
		// repeated for it.
		if (fieldCache.containsKey(c, fieldLabel)) {
			field = fieldCache.get(c, fieldLabel);
		} else {
			field = findField(c, fieldLabel);
			fieldCache.put(c, fieldLabel, field);
		}
		return field;
	}
}
