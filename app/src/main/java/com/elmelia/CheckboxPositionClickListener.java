/*
 * Handles a click on a checkbox position button by storing its mapped position, notifying the
 * picker and moving the selection highlight.
 */
package com.elmelia;

import android.view.View;

class CheckboxPositionClickListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final Object[][] modeTable;
    private final View[] views;

    CheckboxPositionClickListener(MessageStylePicker messageStylePicker, Object[][] mappings, View[] checkboxPositionButtons) {
        owner = messageStylePicker;
        modeTable = mappings;
        views = checkboxPositionButtons;
    }

    @Override
    public void onClick(View v) {
        int newPosition = (Integer) MessageStylePicker.findByKey(modeTable, 0, v, 1);
        owner.checkboxPosition = newPosition;
        owner.notifyChanged();
        // The reverse lookup in column 1 finds the first button mapped to the new position, which
        // is the clicked one because each position appears once in the table.
        MessageStylePicker.setSelected(views, (View) MessageStylePicker.findByKey(modeTable, 1, newPosition, 0));
    }
}
