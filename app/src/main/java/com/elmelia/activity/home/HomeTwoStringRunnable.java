/*
 * Holds the two strings from an item-changed event and passes them, in the same order, to the
 * controller's onItemChanged when run.
 */
package com.elmelia.activity.home;

class HomeTwoStringRunnable implements Runnable {
    final HomeTwoStringListener listener;
    private final String first;
    private final String second;

    HomeTwoStringRunnable(HomeTwoStringListener listener, String first, String second) {
        this.listener = listener;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        listener.controller.onItemChanged(first, second);
    }
}
