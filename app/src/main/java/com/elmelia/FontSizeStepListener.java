/*
 * Steps the picker's fontSize by one on each click of the two step buttons and refreshes their
 * enabled state and icons. Which button is clicked is found by identity; any other view throws.
 */
package com.elmelia;

import android.view.View;
import com.jalnetor.pgp.UnexpectedException;

class FontSizeStepListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final View increaseButton;
    private final View decreaseButton;

    FontSizeStepListener(MessageStylePicker messageStylePicker, View btnDecr, View btnIncr) {
        owner = messageStylePicker;
        increaseButton = btnIncr;
        decreaseButton = btnDecr;
    }
    @Override
    public void onClick(View v) {
        if (v == decreaseButton) {
            // The button held as decreaseButton adds 1 and the one held as increaseButton
            // subtracts 1. updateFontSizeButtons disables them at 4 and 0 respectively, so
            // fontSize stays in 0..4 when it starts there.
            setFontSize(owner.fontSize + 1, decreaseButton, increaseButton);
        } else if (v == increaseButton) {
            setFontSize(owner.fontSize - 1, decreaseButton, increaseButton);
        } else {
            throw new UnexpectedException();
        }
    }

    private void setFontSize(int size, View btnDecrease, View btnIncrease) {
        owner.fontSize = size;
        owner.notifyChanged();
        owner.updateFontSizeButtons(btnDecrease, btnIncrease);
    }
}
