/*
 * Click listener that forwards any click to the editor activity's onSaveClick, passing on nothing
 * about the clicked view.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class GroupEditorRemoveClickListener implements View.OnClickListener {
    final GroupEditorActivity activity;

    GroupEditorRemoveClickListener(GroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick();
    }
}
