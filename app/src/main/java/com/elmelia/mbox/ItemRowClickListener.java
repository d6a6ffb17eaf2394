/*
 * Row click listener that flips the row's checkbox first and then toggles the item in the adapter,
 * so tapping the row acts like tapping the box.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.views.ViewListener;
import com.jalnetor.commons.views.ViewWrapper;

class ItemRowClickListener implements ViewListener {
    final ExportListAdapter activity;
    private final ItemViewHolder holder;

    ItemRowClickListener(ExportListAdapter activity, ItemViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onStateChanged(ViewWrapper view) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());

        activity.toggleItem(holder);
    }
}
