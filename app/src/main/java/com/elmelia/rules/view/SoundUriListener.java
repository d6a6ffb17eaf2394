/*
 * Callback that forwards each URI it receives to the rule editor's setSoundUri.
 */
package com.elmelia.rules.view;

import android.net.Uri;

import com.elmelia.preferences.UriCallback;

class SoundUriListener implements UriCallback {
    final RuleEditorActivity activity;

    SoundUriListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public void accept(Uri uri) {
        activity.setSoundUri(uri);
    }
}
