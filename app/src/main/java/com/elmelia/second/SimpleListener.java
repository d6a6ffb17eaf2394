/*
 * Callback receiving an event name and the account email it concerns.
 */
package com.elmelia.second;

public interface SimpleListener {

    void onEvent(String eventName, String email);
}
