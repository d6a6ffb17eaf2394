/*
 * Item callback that starts ThemesActivity through CollectionUtils.startActivity with the
 * activity's context. The PreferenceItem passed to accept is ignored.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.activity.ThemesActivity;

class OpenThemesAction implements ItemCallback {

    final GlobalPreferencesActivity activity;

    OpenThemesAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem i) {
        CollectionUtils.startActivity(
                activity.getContext(),
                ThemesActivity.class);
    }
}
