/*
 * Plain answer holder that SurveyReporter formats field by field.
 */
package com.elmelia;

public class SurveyResponse {
	public int age;

	public boolean female;
	public String platform;

	public String usageDuration;

	public String missingFeature;

	public String device;
}
