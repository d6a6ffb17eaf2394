/*
 * Passes the edited text to the activity's updateAgeColor after every change. The other two
 * TextWatcher callbacks are empty, so only the final text of each edit is acted on.
 */
package com.elmelia.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SurveyTextWatcher implements TextWatcher {
    final SurveyActivity activity;
    SurveyTextWatcher(SurveyActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.updateAgeColor(editable);
    }
}
