/*
 * Plain holder for one survey's answers, which SurveySender formats into a report.
 */
package com.elmelia;

public class SurveyAnswers {
	public int age;
	public boolean female;
	public String device;
	public String platform;
	public String missingFeature;
	public String howLongUsing;
}
