/*
 * Routes each list item's edit and remove callbacks from the provider list adapter to the owning
 * SmtpProvidersListActivity.
 */
package com.elmelia.smtpbackup;

import android.content.Context;

import com.elmelia.providers.ProviderSettings;

class ProviderListAdapterImpl extends ProviderListAdapter {
    final SmtpProvidersListActivity activity;

    ProviderListAdapterImpl(SmtpProvidersListActivity activity, Context context) {
        // The context goes to the base adapter, and the activity is kept separately for these
        // callbacks.
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onEdit(ProviderSettings settings) {
        // The settings object is passed through unchanged, so the activity edits the same instance
        // the item holds.
        activity.editSettings(settings);
    }

    @Override
    protected void onRemove(ProviderSettings settings) {
        // getActivity returns the activity itself.
        activity.getActivity().deleteSettings(settings);
    }
}
