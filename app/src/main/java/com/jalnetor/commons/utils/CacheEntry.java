/*
 * Stateless comparators, so one shared instance serves every sort: reflected members ordered by
 * name, integers ascending.
 */
package com.jalnetor.commons.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Shared comparators: fields and methods by name, integers from lowest to highest.
 */
public class CacheEntry {
	public static final Comparator<Field> FIELD_COMPARATOR = new Comparator<Field>() {
		@Override
		public int compare(Field a, Field b) {
			// String.compareTo orders by UTF-16 code unit, so uppercase names sort before
			// lowercase.
			return a.getName().compareTo(b.getName());
		}
	};

	public static final Comparator<Method> METHOD_COMPARATOR = new Comparator<Method>() {
		@Override
		public int compare(Method a, Method b) {
			return a.getName().compareTo(b.getName());
		}
	};

	public static final Comparator<Integer> ASCENDING = new Comparator<Integer>() {
		@Override
		public int compare(Integer a, Integer b) {
			// A null element throws NullPointerException.
			return a.compareTo(b);
		}
	};
}
