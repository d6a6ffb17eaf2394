package com.elmelia;

import com.jalnetor.commons.events.EventBus;

/**
 * A screen's own event bus, under the name its screens and their parts use; all behaviour comes
 * from EventBus.
 */
public class EventSource extends EventHandler {
}
