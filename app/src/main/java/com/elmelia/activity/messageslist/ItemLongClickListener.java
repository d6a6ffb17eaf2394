/*
 * Turns a long press on a message row into checking that row. It ticks the row's checkbox, records
 * the check with the list presenter under the data position, reports the state through the
 * BooleanListener event, resets swipes in the newer checkbox mode and redraws the list.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.elmelia.activity.messageslist.callbacks.BooleanListener;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.swipe.SwipeViews;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessagesListFragment owner;

    ItemLongClickListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        int p = PositionHelper.toDataPosition(position);

        RowTag tag = (RowTag) SwipeViews.getTag(v);
        // Returning true even here consumes the long press, so no item click follows.
        if(tag==null || tag.views == null || tag.views.checkBox==null)
            return true;

        CheckBox cb = tag.views.checkBox;
        cb.setChecked(true);

        owner.listPresenter.setItemChecked(cb, true, p);
        owner.getEvents().get(BooleanListener.class).onValue(cb.isChecked());

        if(!CommonHelper.isOldCheckboxes()) {
            owner.swipeController.reset();
        }

        owner.listAdapter.notifyDataSetChanged();

        return true;
    }
}
