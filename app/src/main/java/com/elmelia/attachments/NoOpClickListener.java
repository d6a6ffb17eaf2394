/*
 * Click listener whose onClick does nothing; it only holds the owning adapter.
 */
package com.elmelia.attachments;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final AttachmentsAdapter owner;

    NoOpClickListener(AttachmentsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
