/*
 * Runnable that reverses the held TransitionDrawable over 600 milliseconds, so the reversal can be
 * posted or scheduled like any task.
 */
package com.elmelia.attachments;

import android.graphics.drawable.TransitionDrawable;

class TransitionReverser implements Runnable {
    final AttachmentsAdapter owner;
    private final TransitionDrawable transition;

    TransitionReverser(AttachmentsAdapter owner, TransitionDrawable transition) {
        this.owner = owner;
        this.transition = transition;
    }

    @Override
    public void run() {
        transition.reverseTransition(600);
    }
}
