/*
 * Callback that forwards each EncodingItem it receives straight to the fragment's applySubject,
 * with no filtering and no posting.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.EncodingItem;
import com.jalnetor.commons.callbacks.Callback;

class EditorListener implements Callback<EncodingItem> {
    final MessageFragment fragment;

    EditorListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(final EncodingItem message) {
        fragment.applySubject(message);
    }
}
