package com.jalnetor.commons.callbacks;

import com.jalnetor.commons.events.EventBus;

/**
 * The event bus under the name its callers use here.
 */
public class EventDispatcher extends EventBus {
}
