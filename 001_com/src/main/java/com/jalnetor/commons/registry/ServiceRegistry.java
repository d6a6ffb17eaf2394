package com.jalnetor.commons.registry;

import com.jalnetor.commons.events.EventBus;

/**
 * The event bus under the name its callers use here.
 */
public class ServiceRegistry extends EventBus {
}
