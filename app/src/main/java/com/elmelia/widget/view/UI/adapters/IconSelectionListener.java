/*
 * Copies the gallery's newly selected position into the owning IconGalleryAdapter and asks it to
 * redraw so the highlight moves. When nothing is selected, the last index is left as it was.
 */
package com.elmelia.widget.view.UI.adapters;

import android.view.View;
import android.widget.AdapterView;

class IconSelectionListener implements AdapterView.OnItemSelectedListener {
    final IconGalleryAdapter owner;

    IconSelectionListener(IconGalleryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
