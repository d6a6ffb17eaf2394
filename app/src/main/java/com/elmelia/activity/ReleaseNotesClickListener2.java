/*
 * On any click, opens the release notes screen through ReleaseNotesActivity.start, with the about
 * activity as the starting context.
 */
package com.elmelia.activity;

import android.view.View;

class ReleaseNotesClickListener2
implements View.OnClickListener {
    final AboutActivity activity;

    ReleaseNotesClickListener2(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReleaseNotesActivity.start(this.activity);
    }
}
