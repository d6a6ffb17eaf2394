/*
 * Click handler that passes the activity's theme id and the preference behind its prefUpperX
 * widget to ActivityUtils.show. It does not read the clicked item.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.ActivityUtils;

class ExportLogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ExportLogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        ActivityUtils.show(this.activity.getThemeId(), this.activity.widgets.prefUpperX.getPreference());
    }
}
