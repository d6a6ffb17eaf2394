/*
 * Listener tied to one row holder; it asks the adapter to toggle that holder's item. Unlike the
 * row click listener, it leaves the checkbox state untouched.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.views.ViewListener;
import com.jalnetor.commons.views.ViewWrapper;

class ItemCheckListener implements ViewListener {
    final ExportListAdapter activity;
    private final ItemViewHolder holder;

    ItemCheckListener(ExportListAdapter activity, ItemViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onStateChanged(ViewWrapper view) {
        activity.toggleItem(holder);
    }
}
