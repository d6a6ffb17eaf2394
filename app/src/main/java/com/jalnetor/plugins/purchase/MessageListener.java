/*
 * Callback interface that receives a single text message.
 */
package com.jalnetor.plugins.purchase;

public interface MessageListener {
	void onMessage(String text);
}
