/*
 * Plain fields that hold one user's survey answers.
 */
package com.elmelia;

public class SurveyAnswers {
	public int age;
	public boolean female;
	public String platform;
	public String device;
	public String usageDuration;
	public String missingFeature;
}
