/*
 * Click listener for a row that calls the adapter's confirmDelete for its entry, but only when the
 * clicked view is the holder's edit button.
 */
package com.elmelia.spam;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    private final ItemViewHolder holder;
    private final SpamBlacklistEntry t;

    EditClickListener(BlacklistAdapter adapter, ItemViewHolder holder, SpamBlacklistEntry t) {
        this.adapter = adapter;
        this.holder = holder;
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        if (v == holder.editButton) {
            adapter.confirmDelete(t);
        }
    }
}
