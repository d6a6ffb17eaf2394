/*
 * Stores the days-to-preload value on each edit of the days field, once the field passes number
 * validation, into the preferences of the activity's currently selected account.
 */
package com.elmelia.preferences;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnetor.commons.utils.ViewUtils;

class DaysToPreloadWatcher implements TextWatcher {
	final PreloadAndIndexPreferencesActivity activity;

	DaysToPreloadWatcher(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; this method and beforeTextChanged are left empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isValid = InputValidator.validateNumber(activity.views.daysEditText, 1);

        // When validateNumber rejects the field, nothing is loaded or saved and the earlier stored
        // value stays.
        if (!isValid) {
            return;
        }

        // Reloads the account preferences each time, so the save does not overwrite newer changes
        // with a stale copy.
        AccountPreferences prefs = AccountPreferences.load(activity
                .getSelectedAccount());
        prefs.daysToPreload = ViewUtils.getTrimmedInt(s);
        prefs.save();
    }
}
