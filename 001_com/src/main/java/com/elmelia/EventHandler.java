package com.elmelia;

import com.elmelia.eventing.EventBus;

/**
 * Adds no members, so all behaviour comes from EventBus.
 */
public class EventHandler extends EventBus {
}
