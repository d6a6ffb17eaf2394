/*
 * Callback receiving an event name paired with a string value.
 */
package com.elmelia.second;

public interface StringListener {

	void onString(String eventName, String value);

}
