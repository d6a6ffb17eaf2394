/*
 * EventBus subtype in this package adding no members of its own.
 */
package com.elmelia;

import com.jalnetor.commons.events.EventBus;

public class EventHandler extends EventBus {
}
