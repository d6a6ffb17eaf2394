/*
 * Switches the picker's content row when one of the four tabs is clicked. It empties the row,
 * marks the tab selected, then asks the picker to build that tab's controls into the same row. The
 * build methods also attach fresh listeners, so each switch replaces the row's old views and
 * handlers.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.views.ViewBuilder;
import com.jalnetor.pgp.UnexpectedException;

class StyleTabClickListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final ViewBuilder row;
    private final View[] tabs;
    private final View fontSizeButton;
    private final View dividerButton;
    private final View highlightButton;
    private final View checkboxButton;

    StyleTabClickListener(MessageStylePicker messageStylePicker, ViewBuilder row, View[] tabs, View fontSizeButton, View dividerButton, View highlightButton, View checkboxButton) {
        owner = messageStylePicker;
        this.row = row;
        this.tabs = tabs;
        this.fontSizeButton = fontSizeButton;
        this.dividerButton = dividerButton;
        this.highlightButton = highlightButton;
        this.checkboxButton = checkboxButton;
    }

    @Override
    public void onClick(View v) {
        onTabSelected(v);
    }

    private void onTabSelected(View btn) {
        View btnFontSize = fontSizeButton;
        View btnDivider = dividerButton;
        View btnHighlight = highlightButton;
        View btnCheckbox = checkboxButton;

        View selectedButton = btn;
        // Clearing must come first: the build methods add to the row, and createIconButton only
        // omits the leading divider when the row is empty.
        owner.clearContent(row);

        MessageStylePicker.setSelected(tabs, selectedButton);

        if (selectedButton == btnFontSize) {
            owner.buildFontSizeRow(row);
        } else if (selectedButton == btnDivider) {
            owner.buildDividerRow(row);
        } else if (selectedButton == btnHighlight) {
            owner.buildHighlightRow(row);
        } else if (selectedButton == btnCheckbox) {
            owner.buildCheckboxRow(row);
        } else {
            // Reached only for a view outside the four tabs passed to the constructor.
            throw new UnexpectedException();
        }
    }
}
