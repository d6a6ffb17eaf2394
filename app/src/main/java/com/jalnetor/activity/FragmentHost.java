package com.jalnetor.activity;

import com.jalnetor.commons.events.EventBus;

/**
 * A screen part's own event bus, which it shares with the helpers it starts.
 */
public class FragmentHost extends EventBus {
}
