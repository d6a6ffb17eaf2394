/*
 * Looks up the accent value mapped to the clicked view in the owner's accentByView map and saves
 * it.
 */
package com.elmelia.activity;

import android.view.View;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemePickerFragment owner;

    ThemeItemClickListener(ThemePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Integer accent = (Integer) this.owner.accentByView.get(v);
        this.owner.saveAccent(accent);
    }
}
