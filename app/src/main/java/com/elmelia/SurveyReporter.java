/*
 * Turns SurveyAnswers into a plain-text report and submits it with HttpServerApi, passing
 * AppVersion's versionName as the first argument.
 */
package com.elmelia;

import java.io.IOException;

import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.templates2.HttpServerApi;
import my.apache.http.client.ClientProtocolException;

public class SurveyReporter {
	public void send(SurveyAnswers answers) throws ClientProtocolException,
			IOException {
		String accountEmail = getCurrentAccount().versionName;
		String userReport = buildReport(answers);
		new HttpServerApi().submitSurvey(accountEmail, userReport);
	}

	private String buildReport(SurveyAnswers answers) {
		StringBuilder sb = new StringBuilder();
		appendField(sb, "Age", answers.age);
		appendField(sb, "Female", answers.female);
		appendField(sb, "Platform", answers.platform);
		appendField(sb, "Device", answers.device);
		appendField(sb, "How long been using", answers.howLongUsing);
		appendField(sb, "Missing feature", answers.missingFeature);
		return sb.toString();
	}

	/**
	 * Each field adds one line that starts with a newline, so the report itself begins with a
	 * newline. For example, age 30 adds "\nAge: 30", and a null string prints as "null".
	 */
	private void appendField(StringBuilder sb, String field, Object value) {
		sb.append(String.format("\n%s: %s", field, value));
	}

	private static AppVersion getCurrentAccount() {
		return AppVersion.getInstance();
	}
}
