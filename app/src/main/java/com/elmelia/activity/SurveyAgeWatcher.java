/*
 * Text watcher on the survey's age field that asks the activity to recolor the field after each
 * edit; the callbacks before and during a change do nothing.
 */
package com.elmelia.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SurveyAgeWatcher implements TextWatcher {
    final SurveyActivity activity;

    SurveyAgeWatcher(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateAgeColor(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
