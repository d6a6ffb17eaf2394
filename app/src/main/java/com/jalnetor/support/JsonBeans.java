/*
 * Maps objects to and from JSON through their public fields. toJson picks a conversion for each
 * non-null field by its runtime type: arrays, maps and collections go through toJsonArray or
 * toJsonObject, simple values are put as they are, and other objects recurse into toJson. fromJson
 * fills only fields of simple, JSONObject or JSONArray type, so nested objects and collections
 * written by toJson are not read back.
 */
package com.jalnetor.support;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.reflect.FieldAccessor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import my.org.json.JSONArray;
import my.org.json.JSONObject;

public class JsonBeans {

	private static JSONArray toJsonArray(Iterable<?> iterable)
			throws Exception {
		JSONArray array = new JSONArray();
		for (Object value : iterable) {
			// Null elements stay null; an element that is itself a list or array is not
			// special-cased and goes through toJson like any object.
			if (value == null) {
				array.put(value);
			} else if (isSimpleType(value.getClass())) {
				array.put(value);
			} else {
				array.put(toJson(value));
			}
		}
		return array;
	}

	public static JSONObject toJson(Object self) throws Exception {
		JSONObject r;
		if (self == null) {
			r = null;
		} else {
			r = new JSONObject();
			for (Field i : self.getClass()
					.getFields()) {
				if (ReflectionUtils.isPublicField(i)) {
					String key = i.getName();
					Object value = FieldAccessor.getValue(self, i);

					Class type;
					// The runtime class decides, so a field declared Object that holds a List is
					// written as an array.
					if (value != null) {
						type = value.getClass();
					} else {
						type = i.getType();
					}
					// Null fields are left out of the result, so fromJson later leaves such fields
					// untouched.
					if (value != null) {
						// Primitive arrays such as int[] cannot be cast to Object[], so they are
						// copied element by element through arrayToList; {1, 2} becomes [1,2].
						if (type.isArray() && type.getComponentType().isPrimitive()) {
							r.put(key, toJsonArray(arrayToList(value)));
						} else if (type.isArray()) {
							r.put(key,
									toJsonArray(CommonHelpers.iterateArray((Object[]) value)));
						} else if (ReflectionUtils.isAssignable(type, Map.class)) {
							Map<?, ?> p = (Map<?, ?>) CommonHelpers.cast(value);
							r.put(key, toJsonObject(p));
						} else if (ReflectionUtils.isAssignable(type, Collection.class)) {
							r.put(key,
									toJsonArray((Collection<?>) value));
						} else if (isSimpleType(type)) {
							r.put(key, value);
						} else {
							r.put(key, toJson(value));
						}
					}
				}
			}
		}

		return r;
	}

	private static JSONObject toJsonObject(Map<?, ?> map)
			throws Exception {
		JSONObject array = new JSONObject();
		for (Entry<?, ?> i : map
				.entrySet()) {
			// Non-string keys are turned into text with stringOf.
			String key = CommonHelpers.stringOf(i.getKey());
			Object value = i.getValue();
			if (value == null) {
				array.put(key, value);
			} else if (isSimpleType(value.getClass())) {
				array.put(key, value);
			} else if (value instanceof Collection) {
				array.put(key, toJsonArray((Collection<?>) value));
			} else if (value.getClass().isArray()) {
				// arrayToList works for object and primitive arrays alike, so both kinds share
				// this branch.
				array.put(key, toJsonArray(arrayToList(value)));
			} else {
				array.put(key, toJson(value));
			}
		}
		return array;
	}

	private static List<Object> arrayToList(Object arrayValue) {
		int length = Array.getLength(arrayValue);
		List<Object> list = new ArrayList<Object>(length);
		for (int n = 0; n < length; n++) {
			list.add(Array.get(arrayValue, n));
		}
		return list;
	}

	// Only simple, JSONObject and JSONArray fields are read back; arrays, maps and collections are skipped.
	public static void fromJson(JSONObject jso, Object self) throws Exception {
		for (Field i : self.getClass()
				.getFields()) {
			if (ReflectionUtils.isPublicField(i)) {
				String property = i.getName();
				Class propertyType = i.getType();
				Object value = null;
				// A key that is absent leaves the field's current value in place.
				if (jso.has(property)) {
					value = jso.get(property);
				}
				if (value != null && !propertyType.isArray()
						&& !ReflectionUtils.isAssignable(propertyType, Map.class)
						&& !ReflectionUtils.isAssignable(propertyType, Collection.class)) {
					if (isSimpleType(propertyType)) {
						FieldAccessor.setValue(self, i, value);
					} else if (JSONObject.class.equals(propertyType)) {
						FieldAccessor.setValue(self, i, value);
					} else if (JSONArray.class.equals(propertyType)) {
						FieldAccessor.setValue(self, i, value);
					}
				}
			}
		}
	}

	public static boolean isSimpleType(Class<?> type) {
		boolean result = false;
		if (CommonHelpers.equalsNullable(type, String.class)) {
			result = true;
		} else if (type.isPrimitive()) {
			result = true;
		} else if (isBoxedPrimitive(type)) {
			result = true;
		}
		return result;
	}

	// Wrapper classes expose their primitive class in a static TYPE field.
	public static boolean isBoxedPrimitive(Class<?> type) {
		try {
			// Integer.TYPE is int, so Integer counts; String has no TYPE field and the lookup
			// throws, which the catch turns into false. Void also counts, since Void.TYPE reports
			// isPrimitive as true.
			Field f = type.getField("TYPE");
			Class<?> primitiveType = (Class<?>) f.get(null);
			if (primitiveType.isPrimitive()) {
				return true;
			}
		} catch (Exception e) {
			System.nanoTime();
		}
		return false;
	}
}
