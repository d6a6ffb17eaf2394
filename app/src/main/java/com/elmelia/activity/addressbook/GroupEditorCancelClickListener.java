/*
 * Click listener that forwards any click to the editor activity's onCancelClick; the clicked view
 * is never examined.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class GroupEditorCancelClickListener implements View.OnClickListener {
    final GroupEditorActivity activity;

    GroupEditorCancelClickListener(GroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancelClick();
    }
}
