/*
 * Calls cancel on the SurveyActivity given at construction once per click, whichever view was
 * clicked.
 */
package com.elmelia.activity;

import android.view.View;

/**
 * A click cancels the survey form.
 */
class SurveySecondClickListener implements View.OnClickListener {

    

    final SurveyActivity activity;
    SurveySecondClickListener(SurveyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.cancel();
    }
}
