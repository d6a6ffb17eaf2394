package com.elmelia;

import com.jalnetor.commons.events.EventBus;

/**
 * A screen's own event bus, handed to the views and helpers that publish to it.
 */
public class ServiceLocator extends EventBus {
}
