/*
 * Single-method callback contract for something that shows a text message.
 */
package com.elmelia.subscriptions;

public interface MessageSink {
	public void show(String message);
}
