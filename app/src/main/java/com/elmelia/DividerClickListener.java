/*
 * Handles clicks on the four divider buttons by writing the matching divider value to the picker
 * and then re-marking the selected button. Buttons are matched by identity.
 */
package com.elmelia;

import android.view.View;
import com.jalnetor.pgp.UnexpectedException;

class DividerClickListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final View removeButton;
    private final View thinButton;
    private final View normalButton;
    private final View boldButton;

    DividerClickListener(MessageStylePicker messageStylePicker, View btn0, View btn1, View btn2, View btn3) {
        owner = messageStylePicker;
        removeButton = btn0;
        thinButton = btn1;
        normalButton = btn2;
        boldButton = btn3;
    }

    @Override
    public void onClick(View v) {
        if (v == removeButton) {
            // The remove button stores 0, the shared value of fontSizeMinimum, which
            // updateDividerSelection reads as its "no divider" case.
            setDividerStyle(MessageStylePicker.fontSizeMinimum);
        } else if (v == thinButton) {
            setDividerStyle(MessageStylePicker.dividerThin);
        } else if (v == normalButton) {
            setDividerStyle(MessageStylePicker.dividerNormal);
        } else if (v == boldButton) {
            setDividerStyle(MessageStylePicker.dividerBold);
        } else {
            throw new UnexpectedException();
        }
        // Runs after the style is stored because the selection is derived from the new
        // dividerStyle, not from the clicked view.
        owner.updateDividerSelection(removeButton, thinButton, normalButton, boldButton);
    }
    private void setDividerStyle(int style) {
        owner.dividerStyle = style;
        owner.notifyChanged();
    }
}
