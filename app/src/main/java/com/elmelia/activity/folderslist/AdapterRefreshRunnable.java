/*
 * Wraps a notifyDataSetChanged call on the fragment's folder adapter as a Runnable, reaching the
 * fragment through the account listener's owner.
 */
package com.elmelia.activity.folderslist;

class AdapterRefreshRunnable implements Runnable {
    final AccountChangeListener owner;

    AdapterRefreshRunnable(AccountChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.folderAdapter.notifyDataSetChanged();
    }
}
