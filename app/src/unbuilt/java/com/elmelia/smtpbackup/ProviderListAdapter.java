/*
 * Connects the settings adapter to the list activity: edit opens the setup screen for the entry,
 * and delete removes it and reloads, going through getActivity, which returns that same activity.
 */
package com.elmelia.smtpbackup;

import android.content.Context;

import com.elmelia.providers.ProviderSettings;

class ProviderListAdapter extends ProviderSettingsAdapter {
    final SmtpProvidersListActivity activity;

    ProviderListAdapter(SmtpProvidersListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onEdit(ProviderSettings settings) {
        activity.editSettings(settings);
    }

    @Override
    protected void onDelete(ProviderSettings settings) {
        activity.getActivity().deleteSettings(settings);
    }
}
