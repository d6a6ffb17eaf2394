/*
 * Collects survey answers, validates them, records sex and a birth year in usage statistics, marks
 * the survey as passed in preferences and hands the answers to a SurveySubmitTask before finishing
 * with RESULT_OK. onCreate finds the views into a SurveyViews holder, prefills the device and
 * platform fields from Build, and binds listeners that call back into submit, cancel and
 * updateAgeColor. While the user types, the age field turns red whenever its value lies outside
 * the allowed range. Cancel finishes with RESULT_CANCELED, so the caller can tell how the screen
 * closed.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.analytics.usage.UsageStats;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.SurveyAnswers;
import com.elmelia.SurveyReporter;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.preferences.Preferences;

import java.io.IOException;

import my.apache.http.client.ClientProtocolException;

public class SurveyActivity extends MdActivity {
    /**
     * Inclusive bounds for a valid age; MIN_AGE is above the 0 that getAge returns for bad input,
     * so such input never passes.
     */
    private static final int MIN_AGE = 10;
    private static final int MAX_AGE = 100;
    /**
     * The age field's original text colors, restored when the age becomes valid again after being
     * shown in red.
     */
    private ColorStateList defaultAgeColor;

    /**
     * Starts the survey for a result under the given request code, so the caller later receives
     * RESULT_OK or RESULT_CANCELED.
     */
    public static void start(Activity self, int requestCode) {
        Intent intent = new Intent(self, SurveyActivity.class);
        self.startActivityForResult(intent, requestCode);
    }

    private SurveyViews views = new SurveyViews();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so whatever it sets on the activity is
        // in place before the layout is inflated.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.survey);

        // Any setup failure is shown on the error screen; the survey stays open with whatever
        // steps completed.
        try {
            findViews();

            // Stored before the listeners are bound, so it holds the layout's own colors and never
            // red.
            defaultAgeColor = views.ageEdit.getTextColors();

            fillDeviceInfo();

            // Bound last, because updateAgeColor needs both the views and defaultAgeColor to be
            // set.
            bindListeners();
        } catch (Exception ex) {
            ErrorActivity.show(this, ex);
        }
    }

    private void fillDeviceInfo() {
        // Prefilled but editable; the device field comes out as brand and model joined by a comma
        // and a space.
        views.platformVersionEdit.setText(String.format("%s", Build.VERSION.RELEASE));
        views.deviceEdit.setText(String.format("%s, %s", Build.BRAND, Build.MODEL));
    }

    private void bindListeners() {
        views.submitButton.setOnClickListener(new SurveySubmitListener(this));
        views.cancelButton.setOnClickListener(new SurveyCancelListener(this));
        views.ageEdit.addTextChangedListener(new SurveyAgeWatcher(this));
    }

    protected void cancel() {
        // The result is set before finish so that it reaches the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void updateAgeColor(Editable s) {
        // The Editable argument is not used; the age is read again through getAge so typing and
        // submit parse it the same way. For example, "9" turns the text red, "10" restores the
        // default color and "abc" gives 0 and red.
        if (isAgeValid(getAge())) {
            views.ageEdit.setTextColor(defaultAgeColor);
        } else {
            views.ageEdit.setTextColor(Color.RED);
        }
    }

    protected void submit() {
        // Answers are gathered first; nothing is stored or sent unless validate passes.
        SurveyAnswers survey = new SurveyAnswers();
        survey.age = getAge();
        // Only the female radio is read here; validate separately requires one of the two radios
        // to be checked.
        survey.female = views.femaleRadio.isChecked();
        survey.device = ViewUtils.getTrimmedText(views.deviceEdit);
        survey.platform = ViewUtils.getTrimmedText(views.platformVersionEdit);
        survey.missingFeature = ViewUtils.getTrimmedText(views.missingFeatureEdit);
        survey.howLongUsing = ViewUtils.getTrimmedText(views.howLongEdit);

        // On failure validate has already shown the text of the first unanswered question, and the
        // screen stays open.
        if (validate(survey)) {
            UsageStats stats = UsageStats.getInstance();
            stats.setFemale(survey.female);
            stats.setBirthYear(DateUtils2.ageToBirthYear(survey.age));
            stats.commit();

            // The passed flag is saved before the send starts, and doSend catches its I/O errors,
            // so a failed send does not clear the flag.
            Preferences p = Preferences.loadCopy();
            p.isSurveyPassed = true;
            p.save();

            sendSurvey(survey);

            // Runs as soon as task.start returns.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void sendSurvey(SurveyAnswers survey) {
        // The activity serves both as the target of doSend and as the task's ActivityCallback.
        SurveySubmitTask task = new SurveySubmitTask(this, this, survey);
        task.start();
    }

    /**
     * Called from SurveySubmitTask.doInBackground; ClientProtocolException and any other
     * IOException are passed to Track and not rethrown, so they never reach the task.
     */
    void doSend(SurveyAnswers survey) {
        SurveyReporter reporter = new SurveyReporter();
        try {
            reporter.send(survey);
        } catch (ClientProtocolException e) {
            Track.it(e);
        } catch (IOException e) {
            Track.it(e);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: how long, sex, age, device. The
     * missing feature and platform answers are optional.
     */
    private boolean validate(SurveyAnswers survey) {
        if (isEmpty(views.howLongEdit)) {
            return showRequiredError(views.howLongQuestion);
        }
        if (!views.maleRadio.isChecked() &&
                !views.femaleRadio.isChecked()) {
            return showRequiredError(views.sexQuestion);
        }
        // For example, 9 and 101 fail, while 10 and 100 pass.
        if (!isAgeValid(survey.age)) {
            return showRequiredError(views.ageQuestion);
        }
        if (isEmpty(views.deviceEdit)) {
            return showRequiredError(views.deviceQuestion);
        }
        return true;
    }

    private boolean isAgeValid(int age) {
        return age >= MIN_AGE && age <= MAX_AGE;
    }

    private boolean isEmpty(EditText view) {
        // The text is trimmed first, so input of only whitespace counts as empty.
        String text = ViewUtils.getTrimmedText(view);
        return StringUtils.isEmpty(text);
    }

    /**
     * Always returns false, so validate can return its result directly as the outcome.
     */
    private boolean showRequiredError(TextView question) {
        Dialogs.showMessage(this, question.getText());
        return false;
    }

    /**
     * Empty input, or input that is not an integer, gives 0, which lies outside the valid range.
     */
    private int getAge() {
        // A number too large for int also throws NumberFormatException and gives 0; a negative
        // number parses normally and then fails the range check.
        String age = ViewUtils.getTrimmedText(views.ageEdit);
        try {
            return StringUtils.isEmpty(age) ? 0 : Integer.parseInt(age);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Must run before anything else reads views, since every other method uses the fields it
     * fills; each cast relies on the layout's widget types.
     */
    private void findViews() {
        views.howLongQuestion = (TextView) findViewById(ViewIds.how_long_you_been_using_question);
        views.missingFeatureQuestion = (TextView) findViewById(ViewIds.missing_feature_question);
        views.ageQuestion = (TextView) findViewById(ViewIds.age_question);
        views.sexQuestion = (TextView) findViewById(ViewIds.sex_question);
        views.deviceQuestion = (TextView) findViewById(ViewIds.device_question);
        views.platformVersionQuestion = (TextView) findViewById(ViewIds.platform_version_question);
        views.howLongEdit = (EditText) findViewById(ViewIds.how_long_you_been_using);
        views.missingFeatureEdit = (EditText) findViewById(ViewIds.missing_feature);
        views.ageEdit = (EditText) findViewById(ViewIds.age);
        views.maleRadio = (RadioButton) findViewById(ViewIds.male);
        views.femaleRadio = (RadioButton) findViewById(ViewIds.female);
        views.deviceEdit = (EditText) findViewById(ViewIds.device);
        views.platformVersionEdit = (EditText) findViewById(ViewIds.platform_version);
        views.cancelButton = (Button) findViewById(ViewIds.cancel);
        views.submitButton = (Button) findViewById(ViewIds.submit);
    }
}
