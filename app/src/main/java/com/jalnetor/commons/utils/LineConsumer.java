/*
 * Callback that receives text one line at a time, as readLines supplies it.
 */
package com.jalnetor.commons.utils;

public interface LineConsumer {
	void onLine(String line);
}
