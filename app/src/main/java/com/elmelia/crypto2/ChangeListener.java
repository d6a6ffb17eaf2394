/*
 * Callback interface with one no-argument method, onChanged, for change notifications.
 */
package com.elmelia.crypto2;

public interface ChangeListener {
    void onChanged();
}
