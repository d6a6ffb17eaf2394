/*
 * Adapts a ValueConsumer to Callback<Object>. Each onValue call hands its value unchanged to the
 * consumer's accept.
 */
package com.elmelia.preferences;

import com.elmelia.Callbacks.Callback;

class ValueCallbackAdapter implements Callback<Object> {

    final GlobalPreferencesActivity activity;
    private final ValueConsumer callback;

    ValueCallbackAdapter(GlobalPreferencesActivity activity, ValueConsumer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onValue(Object value) {
        callback.accept(value);
    }
}
