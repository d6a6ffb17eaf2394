/*
 * Turns a long press on a row into checking it: the row's checkbox is set, the presenter is told
 * at the adjusted index, and the local check-state listener receives the new state.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.elmelia.activity.messageslist.events.CheckStateListener;
import com.elmelia.utils.AppUtils;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageListFragment owner;

    MessageItemLongClickListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        int i = MessageCopier.previousIndex(pos);
        MessageRowTag tag = (MessageRowTag) AppUtils.notifyAllOn(view);

        if (tag == null || tag.holder == null || tag.holder.checkBox == null) {
            // Returning true consumes the long press even when nothing was checked, so no normal
            // click follows.
            return true;
        }
        CheckBox checkBox = tag.holder.checkBox;
        checkBox.setChecked(true);
        owner.messagesPresenter.onCheckChanged(checkBox, true, i);

        owner.getLocalEvents().get(CheckStateListener.class).onCheckStateChanged(checkBox.isChecked());

        return true;
    }
}
