/*
 * Click listener that forwards any click on its view to the editor activity's onAddAddressClick,
 * ignoring which view was clicked.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class GroupEditorAddClickListener implements View.OnClickListener {
    final GroupEditorActivity activity;

    GroupEditorAddClickListener(GroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAddAddressClick();
    }
}
