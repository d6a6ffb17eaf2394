/*
 * One-method consumer that accepts each value of type T.
 */
package com.jalnetor.commons.utils;

interface Sink<T> {
    void accept(T t);
}
