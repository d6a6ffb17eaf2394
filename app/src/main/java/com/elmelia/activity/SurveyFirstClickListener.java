/*
 * Calls submit on the SurveyActivity given at construction once per click, whichever view was
 * clicked.
 */
package com.elmelia.activity;

import android.view.View;

/**
 * A click submits the survey form.
 */
class SurveyFirstClickListener implements View.OnClickListener {


    
    final SurveyActivity activity;
    SurveyFirstClickListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
    
}
