/*
 * Click handler for one history row: opens compose filled from its entry, then finishes the
 * adapter's activity, closing the history screen.
 */
package com.elmelia.history;

import android.view.View;

import com.elmelia.ViewHelpers;

class HistoryItemClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
	private final HistoryEntry entry;

    HistoryItemClickListener(HistoryAdapter adapter, HistoryEntry entry) {
        this.adapter = adapter;
	    this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        ViewHelpers.openComposeFromHistory(adapter.activity, entry);
        adapter.activity.finish();
    }
}
