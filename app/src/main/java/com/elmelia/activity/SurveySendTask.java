package com.elmelia.activity;

import com.jalnetor.activity.ActivityHost;
import com.elmelia.SurveyResponse;
import com.elmelia.activity.messageactivity.BackgroundTask;

/**
 * Sends one survey response in the background. prepare, onError and onComplete are empty, so only
 * doInBackground does anything: it calls uploadSurvey.
 */
class SurveySendTask extends BackgroundTask {

    final SurveyActivity activity;
    private final SurveyResponse survey;
    SurveySendTask(SurveyActivity activity,ActivityHost host,SurveyResponse survey){
        super(host);
        this.activity = activity;
        
        this.survey = survey;
    }
    
    @Override
    protected void prepare() throws Exception {

    }

    @Override
    protected void doInBackground() throws Exception {
        SurveyActivity.uploadSurvey(activity, survey);
    }

    @Override
    protected void onError(Exception e) {

    }

    @Override
    protected void onComplete() {

    }
}
