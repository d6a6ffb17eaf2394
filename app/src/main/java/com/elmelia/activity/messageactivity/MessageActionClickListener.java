/*
 * Click handler that calls the fragment's requestFullLoad, whichever view was clicked.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class MessageActionClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageActionClickListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestFullLoad();
    }
}
