/*
 * Maps a row to the string key Differ uses to match rows.
 */
package com.elmelia.sync;

public interface KeyFunction<T> {
	String keyOf(T r);
}
