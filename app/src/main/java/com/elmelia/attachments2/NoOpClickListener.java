/*
 * Click handler whose onClick does nothing, so setting it on a view gives that view a listener
 * with no effect.
 */
package com.elmelia.attachments2;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final AttachmentsAdapter adapter;

    NoOpClickListener(AttachmentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
