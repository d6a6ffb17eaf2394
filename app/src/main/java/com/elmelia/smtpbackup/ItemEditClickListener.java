/*
 * Binds one ProviderSettings to a click listener, so a click on that list item hands exactly those
 * settings to the adapter's onEdit.
 */
package com.elmelia.smtpbackup;

import android.view.View;

import com.elmelia.providers.ProviderSettings;

class ItemEditClickListener implements View.OnClickListener {
    final ProviderListAdapter adapter;
    private final ProviderSettings settings;

    ItemEditClickListener(ProviderListAdapter adapter, ProviderSettings settings) {
        this.adapter = adapter;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // The settings are fixed at construction, so every item needs its own listener instance.
        adapter.onEdit(settings);
    }
}
