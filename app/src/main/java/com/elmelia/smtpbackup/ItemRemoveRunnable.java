/*
 * Captures one ProviderSettings so that the adapter's onRemove can run for that item later,
 * wherever this Runnable is invoked.
 */
package com.elmelia.smtpbackup;

import com.elmelia.providers.ProviderSettings;

class ItemRemoveRunnable implements Runnable {
    final ProviderListAdapter adapter;
    private final ProviderSettings settings;

    ItemRemoveRunnable(ProviderListAdapter adapter, ProviderSettings settings) {
        this.adapter = adapter;
        this.settings = settings;
    }

    @Override
    public void run() {
        adapter.onRemove(settings);
    }
}
