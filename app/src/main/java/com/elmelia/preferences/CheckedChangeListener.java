/*
 * Mirrors a compound button's checked state into a Holder<Boolean>, so any code holding the same
 * holder can read the latest choice later.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

import com.elmelia.holders.Holder;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalPreferencesActivity activity;
    private final Holder<Boolean> flag;

    CheckedChangeListener(GlobalPreferencesActivity activity, Holder<Boolean> flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle overwrites the holder at once; nothing is saved here.
        flag.value = isChecked;
    }
}
