/*
 * On click, shows the certificate error of the binder's current model, read at click time so it
 * follows rebinding.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ErrorClickListener implements View.OnClickListener {
    final MessageRowBinder owner;

    ErrorClickListener(MessageRowBinder binder) {
        owner = binder;
    }

    @Override
    public void onClick(View view) {
        MessageRowBinder.showError(view.getContext(), owner.model.certificate);
    }
}
