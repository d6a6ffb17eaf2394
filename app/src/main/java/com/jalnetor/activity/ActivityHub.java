package com.jalnetor.activity;

import com.jalnetor.commons.events.EventBus;

/**
 * A screen's own event bus.
 */
public class ActivityHub extends EventBus {
}
