/*
 * Does nothing; ItemClickListener passes it as the cancel action of its confirm dialog.
 */
package com.elmelia.activity.messageslist;

class EmptyRunnable implements Runnable {
    final ItemClickListener owner;

    EmptyRunnable(ItemClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
    }
}
