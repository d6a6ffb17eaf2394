package com.elmelia.widget.api;

public interface WidgetCallback {
    void onMessageSelected(String messageId);

    /**
     * Key and value are plain strings, like WidgetApi.storeValue.
     */
    void onValueChanged(String key, String value);

    void onMessageRemoved(String messageId);

}
