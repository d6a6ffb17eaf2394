/*
 * Click handler that calls the survey activity's submit, which validates the answers and may
 * finish the screen.
 */
package com.elmelia.activity;

import android.view.View;

class SurveySubmitListener implements View.OnClickListener {
    final SurveyActivity activity;

    SurveySubmitListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
