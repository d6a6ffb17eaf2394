/*
 * Tests one item and answers true or false.
 */
package com.jalnetor.commons;

public interface Predicate<T> {

	boolean test(T item);
}
