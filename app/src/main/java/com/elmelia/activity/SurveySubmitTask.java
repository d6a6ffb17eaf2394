/*
 * Task that sends the survey answers by calling the activity's doSend from doInBackground. Its
 * prepare, onError and onComplete methods are empty, so nothing happens before the send or after
 * it ends, whether it succeeds or fails.
 */
package com.elmelia.activity;

import com.jalnetor.activity.ActivityCallback;
import com.elmelia.SurveyAnswers;
import com.elmelia.activity.messageactivity.BackgroundTask;

class SurveySubmitTask extends BackgroundTask {
    final SurveyActivity activity;
    private final SurveyAnswers survey;

    SurveySubmitTask(SurveyActivity activity, ActivityCallback callback, SurveyAnswers survey) {
        super(callback);
        this.activity = activity;
        this.survey = survey;
    }

    @Override
    protected void doInBackground() throws Exception {
        activity.doSend(survey);
    }

    @Override
    protected void onError(Exception ex) {
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void prepare() throws Exception {
    }
}
