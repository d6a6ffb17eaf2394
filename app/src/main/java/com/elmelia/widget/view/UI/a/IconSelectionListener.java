/*
 * Records the gallery's newly selected position in the adapter and calls notifyDataSetChanged so
 * getView redraws the highlight. When nothing is selected, the last index stays in place.
 */
package com.elmelia.widget.view.UI.a;

import android.view.View;
import android.widget.AdapterView;

class IconSelectionListener implements AdapterView.OnItemSelectedListener {

    final IconGalleryAdapter adapter;

    IconSelectionListener(IconGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        adapter.selected = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
