/*
 * Scrolls the fragment's list so the stored position sits flush at the top, with a zero pixel
 * offset, when run.
 */
package com.elmelia.activity.folderslist;

class ScrollToPositionRunnable implements Runnable {
    final FoldersListFragment owner;
    private final int position;

    ScrollToPositionRunnable(FoldersListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.listView.setSelectionFromTop(position, 0);
    }
}
