/*
 * Click handler that starts SwipeSettingsActivity through CommonUtils with the activity's context.
 * It does not read the clicked item.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CommonUtils;

class SwipeSettingsAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    SwipeSettingsAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        CommonUtils.startActivity(this.activity.getContext(), SwipeSettingsActivity.class);
    }
}
