/*
 * Click handler that calls the survey activity's cancel method, whatever view was clicked.
 */
package com.elmelia.activity;

import android.view.View;

class SurveyCancelListener implements View.OnClickListener {
    final SurveyActivity activity;

    SurveyCancelListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancel();
    }
}
