/*
 * Queries lists of objects by field label, reading and writing each element's fields through
 * FieldAccessor. filter, indexOfMatch, firstMatch and removeMatches all test elements with
 * matches, which takes alternating label and value arguments; fieldGetter wraps a label read as a
 * Mapper for pluck and indexBy.
 */
package com.jalnetor.reflect.query;

import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.toMap;

import com.jalnetor.reflect.FieldAccessor;
import com.elmelia.Mapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FieldQueries {
	// Wildcard for a query value: matches whatever the field holds.
	public static final Object ANY_VALUE = new Object();

	public static <T, P> Mapper<T, P> fieldGetter(final String propertyName) {
		return new Mapper<T, P>() {
			@Override
			public P get(T value) {
				return FieldAccessor.getValue(value, propertyName);
			}
		};
	}

	public static <T, P> List<P> pluck(Collection<T> list, String property) {
		return mapToList(list, fieldGetter(property));
	}

	public static <T> List<T> filter(List<T> rr, Object... conditions) {
		List<T> matches = newArrayList();

		for (T r : rr)
			if (matches(r, conditions))
				matches.add(r);

		return matches;
	}

	public static <T, P> Map<P, T> indexBy(List<T> list, String propertyName) {
		return toMap(list, fieldGetter(propertyName));
	}

	public static void assignField(List<?> list, String property, Object value) {
		// Sets the same value on each element in order; if one lacks the label, the exception
		// leaves earlier elements already changed.
		for (Object i : list)
			FieldAccessor.setValue(i, property, value);
	}

	// Conditions are pairs of field label and expected value.
	private static <T> boolean matches(T r, Object... conditions) {
		// An odd trailing argument is ignored: with ("id", 5, "name") only id is tested. No
		// conditions at all match every element.
		int n = conditions.length / 2;
		for (int i = 0; i < n; i++) {
			String property = (String) conditions[i * 2];
			Object value = conditions[i * 2 + 1];
			// Read before the wildcard check, so even an ANY_VALUE condition throws when the
			// element has no such field.
			Object propertyValue = FieldAccessor.getValue(r, property);
			if (value == ANY_VALUE)
				continue;

			if (!equalsNullable(propertyValue, value))
				return false;
		}

		return true;
	}

	public static <T> int indexOfMatch(List<T> batch, Object... query) {
		int size = sizeOf((Collection) batch);
		for (int i = 0; i < size; i++) {
			T m = batch.get(i);
			if (matches(m, query)) {
				return i;
			}
		}
		return -1;
	}

	public static <T> T firstMatch(List<T> batch, Object... query) {
		// Every element is tested even after the first match, since the full match list is built
		// first.
		return firstOrNull(filter(batch, query));
	}

	public static <T> List<T> removeMatches(List<T> batch, Object... query) {
		List<T> found = filter(batch, query);
		// removeAll compares with equals, so any element equal to a match is removed as well;
		// batch must allow removal.
		batch.removeAll(found);
		return found;
	}
}
