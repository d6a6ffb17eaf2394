/*
 * Callback that passes each URI it receives on to the actions editor's setSound.
 */
package com.elmelia.rules.view;

import android.net.Uri;

import com.elmelia.preferences.UriCallback;

class SoundPickedListener implements UriCallback {
    final RuleEditorActions owner;

    SoundPickedListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void accept(Uri uri) {
        owner.setSound(uri);
    }
}
