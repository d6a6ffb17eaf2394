/*
 * Handles the three controls of the new-messages row: the preview container opens the bold-mode
 * popup, the highlight button flips highlightOn, and the color button starts the color picker.
 * After any of them the highlight icon is refreshed from the current state.
 */
package com.elmelia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.jalnetor.pgp.UnexpectedException;

class HighlightClickListener implements View.OnClickListener {
    final MessageStylePicker owner;
    private final View previewRow;
    private final View highlightButton;
    private final View colorButton;

    HighlightClickListener(MessageStylePicker messageStylePicker, View btnPreview, View btnHighlight, View btnColor) {
        owner = messageStylePicker;
        previewRow = btnPreview;
        highlightButton = btnHighlight;
        colorButton = btnColor;
    }
    @Override
    public void onClick(View v) {
        // handle button clicks
        if (v == previewRow) {
            showPreview();
        } else if (v == highlightButton) {
            toggleHighlight();
        } else if (v == colorButton) {
            pickColor();
        } else {
            throw new UnexpectedException();
        }
        // Runs for all three controls; only the highlight button changes the state the icon
        // depends on.
        owner.updateHighlightIcon(previewRow, highlightButton, colorButton);
    }
    private void pickColor() {
        owner.openColorPicker();
    }
    private void toggleHighlight() {
        owner.highlightOn = !owner.highlightOn;
        owner.notifyChanged();
    }
    private void showPreview() {
        // previewRow is the container built by createToggleButton, whose first child is its icon,
        // so the popup is anchored under that icon.
        ImageView preview = (ImageView) ((ViewGroup) previewRow).getChildAt(0);
        owner.showStylePopup(preview);
    }
}
