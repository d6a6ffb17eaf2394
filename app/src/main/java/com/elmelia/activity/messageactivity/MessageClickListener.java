/*
 * Click handler that calls the fragment's showErrorDetails for any view it is set on.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageClickListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showErrorDetails();
    }
}
