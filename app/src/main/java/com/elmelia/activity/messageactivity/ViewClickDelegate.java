/*
 * Click listener given to each receiver row; it forwards the tapped view to
 * MessageRenderer.onReceiverClick, which reads the address tag.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.view.View.OnClickListener;

class ViewClickDelegate implements OnClickListener {
    final MessageRenderer owner;

    ViewClickDelegate(MessageRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onReceiverClick(v);
    }
}
