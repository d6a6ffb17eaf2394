package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.CharsetHolder;
import com.jalnetor.commons.callbacks.Callback;

class EditorListener implements Callback<CharsetHolder> {
    final MessageFragment fragment;

    EditorListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards the holder as is.
     */
    @Override
    public void call(final CharsetHolder message) {
        // The fragment applies the subject.
        fragment.applySubject(message);
    }
}
