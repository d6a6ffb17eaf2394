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

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.TextViewUtils;
import com.jalnetor.commons.utils.UiUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.R;
import com.elmelia.SurveyReporter;
import com.elmelia.SurveyResponse;
import com.elmelia.preferences.Preferences;

import java.io.IOException;

import my.apache.http.client.ClientProtocolException;

/**
 * Collects a short survey, stores sex and birth year for ads preferences, marks the survey passed
 * and uploads it in the background.
 */
public class SurveyActivity extends MdActivity {
	private static final int MIN_AGE = 10;
	private static final int MAX_AGE = 100;

	private SurveyViewHolder views = new SurveyViewHolder();
	private ColorStateList defaultTextColors;

	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SurveyActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.survey);

		try {
			findViews();
			// Captured before any red is applied, so a valid age can restore the original colours.
			defaultTextColors = views.phoneEdit.getTextColors();

			initTheme();

			getThemeId();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void initTheme() {
		views.messageEdit.setText(String.format("%s", Build.VERSION.RELEASE));

		views.commentEdit.setText(String.format("%s, %s", Build.BRAND,
				Build.MODEL));
	}

	private void getThemeId() {
		views.cancelButton.setOnClickListener(new SurveyFirstClickListener(this));

		views.sendButton.setOnClickListener(new SurveySecondClickListener(this));

		views.phoneEdit.addTextChangedListener(new SurveyTextWatcher(this));
	}

	/**
	 * Closing without submitting reports RESULT_CANCELED.
	 */
	protected void initAppState() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

    protected void updateAgeColor(Editable s) {
		// Ages from 10 to 100 inclusive are valid: 9 and 101 turn red, 10 and 100 do not.
		if (isAgeValid(getAge())) {
			views.phoneEdit.setTextColor(defaultTextColors);
		} else {
			views.phoneEdit.setTextColor(Color.RED);
		}
	}

	protected void themeHolder() {
		SurveyResponse r = new SurveyResponse();
		r.age = getAge();
		// The female flag is true only when noRadio is checked.
		r.female = views.noRadio.isChecked();
		r.device = TextViewUtils.getString(views.commentEdit);
		r.platform = TextViewUtils.getString(views.messageEdit);
		r.missingFeature = TextViewUtils.getString(views.emailEdit);
		r.usageDuration = TextViewUtils.getString(views.nameEdit);
		// Preferences are saved and the activity finishes only when every check passes.
		if (validate(r)) {
			AdsPreferences p = AdsPreferences.load();
			p.setFemale(r.female);
			p.setBirthYear(DateUtils.yearOrBirth(r.age));
            p.save();

			Preferences preferences = Preferences.load();
			preferences.isSurveyPassed = true;
			preferences.save();

			// The upload runs after the result is decided; its failures never reach the user.
			submitInBackground(r);

			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void submitInBackground(SurveyResponse r) {
		SurveySendTask task = new SurveySendTask(this, this, r);
		task.start();
	}

	static void uploadSurvey(SurveyActivity activity, SurveyResponse r) {
		activity.uploadSurvey(r);
	}

	/**
	 * Network errors are only tracked.
	 */
	private void uploadSurvey(SurveyResponse r) {
		SurveyReporter reporter = new SurveyReporter();
		try {
			reporter.send(r);
		} catch (ClientProtocolException e) {
			Track.it(e);
		} catch (IOException e) {
			Track.it(e);
		}
	}

	/**
	 * Checks run in a fixed order; the first failure shows that question's text and stops.
	 */
	private boolean validate(SurveyResponse r) {
		if (isEmpty(views.nameEdit)) {
			return showError(views.titleView);
		}

		// One of the two sex radios must be checked.
		if (!views.yesRadio.isChecked() && !views.noRadio.isChecked()) {
			return showError(views.subtitleView);
		}

		if (!isAgeValid(r.age)) {
			return showError(views.labelView);
		}

		if (isEmpty(views.commentEdit)) {
			return showError(views.hintView);
		}

		return true;
	}

	private boolean isAgeValid(int age) {
		return age >= MIN_AGE && age <= MAX_AGE;
	}

	private boolean isEmpty(EditText view) {
		String text = TextViewUtils.getString(view);
		return StringUtils.isNullOrEmpty(text);
	}

	private boolean showError(TextView view) {
		UiUtils.showMessage(this, view.getText());

		return false;
	}

	private int getAge() {
		String s = TextViewUtils.getString(views.phoneEdit);
		// Empty text counts as 0, which fails the age check; text that is not an integer also
		// counts as 0.
		if (StringUtils.isNullOrEmpty(s)) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void findViews() {
		views.titleView = (TextView) findViewById(R.id.how_long_you_been_using_question);
		views.questionView = (TextView) findViewById(R.id.missing_feature_question);
		views.labelView = (TextView) findViewById(R.id.age_question);
		views.subtitleView = (TextView) findViewById(R.id.sex_question);
		views.hintView = (TextView) findViewById(R.id.device_question);
		views.footerView = (TextView) findViewById(R.id.platform_version_question);

		views.nameEdit = (EditText) findViewById(R.id.how_long_you_been_using);
		views.emailEdit = (EditText) findViewById(R.id.missing_feature);
		views.phoneEdit = (EditText) findViewById(R.id.age);
		views.yesRadio = (RadioButton) findViewById(R.id.male);
		views.noRadio = (RadioButton) findViewById(R.id.female);
		views.commentEdit = (EditText) findViewById(R.id.device);
		views.messageEdit = (EditText) findViewById(R.id.platform_version);

		views.sendButton = (Button) findViewById(R.id.cancel);
		views.cancelButton = (Button) findViewById(R.id.submit);
	}
}
