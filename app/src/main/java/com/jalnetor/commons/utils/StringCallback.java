/*
 * Callback interface that receives a single String value through onValue.
 */
package com.jalnetor.commons.utils;

public interface StringCallback {
	void onValue(String value);
}
