/*
 * Adapts ViewChangeListener to the fragment: each onChanged call makes the fragment run
 * showMessage.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.dispositions.ViewChangeListener;

class MessageDoneListener implements ViewChangeListener {
    final MessageFragment fragment;

    MessageDoneListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onChanged() {
        fragment.showMessage();
    }
}
