/*
 * Bridges data-change notifications to the folders adapter, so the list is redrawn whenever the
 * observed data reports a change.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.DataChangedListener;

class AdapterRefreshListener implements DataChangedListener {
    final FoldersListAdapter adapter;

AdapterRefreshListener(FoldersListAdapter adapter) {
    this.adapter = adapter;
}

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
