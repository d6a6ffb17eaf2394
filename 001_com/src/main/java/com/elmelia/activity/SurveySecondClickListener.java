package com.elmelia.activity;

import android.view.View;

/**
 * A click calls onSecondClick on the survey activity.
 */
class SurveySecondClickListener implements View.OnClickListener {

    

    final SurveyActivity activity;
    SurveySecondClickListener(SurveyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onSecondClick();
    }
}
