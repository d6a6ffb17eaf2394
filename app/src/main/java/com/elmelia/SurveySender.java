/*
 * Formats SurveyAnswers as plain text and sends it, together with the app's version name, through
 * TemplateLoader.sendReport.
 */
package com.elmelia;

import java.io.IOException;

import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.reporting.TemplateLoader;

import my.apache.http.client.ClientProtocolException;

public class SurveySender {

	private static AppVersion getSettings() {
		return AppVersion.getInstance();
	}

	/**
	 * Each field starts with a newline, so the report itself begins with one; for example, age 30
	 * and female false give a newline, "Age: 30", a newline, "Female: false". A null string value
	 * prints as null.
	 */
	private void appendField(StringBuilder text, String name, Object value) {
		text.append(String.format("\n%s: %s", name, value));
	}

	private String buildReport(SurveyAnswers answers) {
		StringBuilder b = new StringBuilder();

		appendField(b, "Age", answers.age);
		appendField(b, "Female", answers.female);
		appendField(b, "Platform", answers.platform);
		appendField(b, "Device", answers.device);
		appendField(b, "How long been using", answers.howLongUsing);
		appendField(b, "Missing feature", answers.missingFeature);

		return b.toString();
	}

	/**
	 * ClientProtocolException and IOException from the sending call pass up to the caller.
	 */
	public void sendSurvey(SurveyAnswers answers) throws ClientProtocolException, IOException {
		String version = getSettings().versionName;
		String content = buildReport(answers);
		new TemplateLoader().sendReport(version, content);
	}

}
