/*
 * Runnable that plays a TransitionDrawable back to its first layer.
 */
package com.elmelia.attachments2;

import android.graphics.drawable.TransitionDrawable;

class ReverseTransitionTask implements Runnable {

    final AttachmentsAdapter adapter;
    private final TransitionDrawable drawable;

    ReverseTransitionTask(AttachmentsAdapter adapter, TransitionDrawable drawable) {
        this.adapter = adapter;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // TransitionDrawable.reverseTransition takes its duration in milliseconds.
        drawable.reverseTransition(600);
    }
}
