/*
 * Single-method callback taking one line of text through onLine.
 */
package com.jalnetor.commons.utils;

public interface LineListener {
	void onLine(String line);
}
