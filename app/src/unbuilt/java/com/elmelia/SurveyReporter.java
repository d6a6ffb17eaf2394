/*
 * Formats a SurveyResponse as labelled lines and sends it through FeedbackSender. The user value
 * comes from the description of AndroidVersion.get().
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidVersion;
import com.elmelia.feedback.FeedbackSender;

import java.io.IOException;

import my.apache.http.client.ClientProtocolException;

public class SurveyReporter {
	
	/**
	 * Exceptions from FeedbackSender.send reach the caller as ClientProtocolException or
	 * IOException.
	 */
	public void send(SurveyResponse response) throws ClientProtocolException, IOException {
		String user = getAccount().description;
		String message = buildBody(response);

		FeedbackSender sender = new FeedbackSender();
		sender.send(user, message);
	}
	
	/**
	 * Each field becomes a line that starts with a newline, so age 30 gives "\nAge: 30", a null
	 * string prints as "null", and the body begins with a line break.
	 */
	private String buildBody(SurveyResponse response) {
		StringBuilder builder = new StringBuilder();

		appendField(builder, "Age", response.age);
		appendField(builder, "Female", response.female);
		appendField(builder, "Platform", response.platform);
		appendField(builder, "Device", response.device);
		appendField(builder, "How long been using", response.usageDuration);
		appendField(builder, "Missing feature", response.missingFeature);
		return builder.toString();
	}

	private void appendField(StringBuilder builder, String name, Object value) {
		builder.append(String.format("\n%s: %s", name, value));
	}

	private static AndroidVersion getAccount() {
		return AndroidVersion.get();
	}
}
