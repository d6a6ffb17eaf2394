/*
 * Watches scrolling: when the first visible row changes to 0 it asks the fragment to load more,
 * and once hasSyncFlag is set it stores the first visible row as position.
 */
package com.elmelia.activity.messageslist;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final MessagesListFragment owner;
    private int lastFirstVisible;

    ScrollListener(MessagesListFragment fragment) {
        owner = fragment;
        // Starting at -1 makes the first onScroll count as a change, so a list opened at the top
        // loads more at once.
        lastFirstVisible = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirstVisible != firstVisibleItem) {
            onReachedTop(firstVisibleItem);
        }
        lastFirstVisible = firstVisibleItem;
        if (owner.hasSyncFlag) {
            owner.position = firstVisibleItem;
        }
    }

    private void onReachedTop(int firstVisibleItem) {
        if (firstVisibleItem == 0) {
            owner.loadMore();
        }
    }

}
