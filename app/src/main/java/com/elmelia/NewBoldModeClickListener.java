/*
 * On a bold-mode popup click, reads the clicked button's value from column 1, stores it as
 * subjectMode and notifies the picker. It then selects the button mapped back from that mode,
 * which is the clicked one because each mode appears once.
 */
package com.elmelia;

import android.view.View;

class NewBoldModeClickListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final Object[][] modeTable;
    private final View[] views;

    NewBoldModeClickListener(MessageStylePicker pickerr, Object[][] mappings, View[] boldButtons) {
        owner = pickerr;
        modeTable = mappings;
        views = boldButtons;
    }

    @Override
    public void onClick(View v) {
        int newSubjectMode = (Integer) MessageStylePicker.findByKey(modeTable, 0, v, 1);
        owner.subjectMode = newSubjectMode;
        owner.notifyChanged();
        MessageStylePicker.setSelected(views, (View) MessageStylePicker.findByKey(modeTable, 1, newSubjectMode, 0));
    }
}
