/*
 * Offers the same label-and-value matching as FieldQueries, using FieldAccessor's static getValue
 * and setValue. It adds helpers that turn null into a wildcard, take the element with the largest
 * numeric field, and pull one value out of a query array.
 */
package com.jalnetor.reflect.query;

import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.reflect.FieldAccessor.getValue;
import static com.jalnetor.reflect.FieldAccessor.setValue;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Mapper;

import java.util.Collection;
import java.util.List;

public class FieldSelectors {
	// Wildcard for a query value: matches whatever the field holds.
	public static final Object ANY_VALUE = new Object();

	public static <T, P> Mapper<T, P> fieldGetter(final String propertyName) {
		return new Mapper<T, P>() {
			@Override
			public P get(T value) {
				return getValue(value, propertyName);
			}
		};
	}

	public static Object orAnyValue(Object value) {
		// A null value becomes the wildcard, so the condition then accepts any field value rather
		// than only null.
		return value == null ? ANY_VALUE : value;
	}

	public static <T, P extends Number & Comparable> T maxBy(Collection<T> list, String property) {
		return CommonHelpers.maxByProperty(list, FieldSelectors.<T, P>fieldGetter(property));
	}

	public static <T> List<T> assignField(List<T> list, String property, Object value) {
		// Returns a new list holding the same objects, not copies, in input order.
		List<T> r = newArrayList();
		for (T i : list) {
			setValue(i, property, value);
			r.add(i);
		}
		return r;
	}

	public static <T> List<T> filter(List<T> rr, Object... query) {
		List<T> matches = newArrayList();
		for (T r : rr)
			if (matches(r, query))
				matches.add(r);
		return matches;
	}

	// The query holds pairs of field label and expected value.
	private static <T> boolean matches(T r, Object... query) {
		int n = query.length / 2;
		for (int i = 0; i < n; i++) {
			String property = (String) query[i * 2];
			Object value = query[i * 2 + 1];
			// As in FieldQueries, odd trailing arguments are ignored, and a missing field throws
			// before ANY_VALUE is checked.
			Object propertyValue = getValue(r, property);
			if (value == ANY_VALUE)
				continue;
			if (!equalsNullable(propertyValue, value))
				return false;
		}
		return true;
	}

	public static <T> T[] valuesFor(Object[] query, String property) {
		int n = query.length / 2;
		// The first pair whose label equals property wins: ("id", 3, "id", 4) with "id" gives [3].
		for (int i = 0; i < n; i++)
			if (equalsNullable((String) query[i * 2], property))
				return (T[]) (new Object[] { query[i * 2 + 1] });
		// No matching pair gives an empty array. Either array is an Object[] whatever T is, so
		// storing it in, say, a String[] throws ClassCastException.
		return (T[]) (new Object[0]);
	}

	public static <T> T firstMatch(List<T> batch, Object... query) {
		return firstOrNull(filter(batch, query));
	}
}
