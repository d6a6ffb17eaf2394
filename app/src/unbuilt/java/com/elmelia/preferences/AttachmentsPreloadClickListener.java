/*
 * View click listener tied to the attachments preload settings screen; its onClick performs no
 * action.
 */
package com.elmelia.preferences;

import android.view.View;

class AttachmentsPreloadClickListener implements View.OnClickListener {

    final AttachmentsPreloadPreferencesActivity activity;
    AttachmentsPreloadClickListener(AttachmentsPreloadPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
