/*
 * Click handler that casts the activity's initTheme result to BaseActivity and passes it to
 * CommonHelper.show. The cast throws if that result is not a BaseActivity.
 */
package com.elmelia.preferences;

import com.jalnetor.activity.BaseActivity;
import com.elmelia.Helpers.CommonHelper;

class ShowCommonDialogAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowCommonDialogAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        CommonHelper.show((BaseActivity) this.activity.initTheme());
    }
}
