/*
 * Stores the new showGroupingByDate flag and saves it. It then refreshes the summaries and the
 * grouping visibility, and invalidates the MessageListStore service.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.codecs.CommonHelper;

class ShowGroupingByDateListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    ShowGroupingByDateListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.showGroupingByDate = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        activity.updateGroupingVisibility();
        // The store is invalidated only after the flag has been set and saved. The store instance
        // is looked up through CommonHelper.getService.
        CommonHelper.getService(MessageListStore.class).invalidate();
        return true;
    }
}
