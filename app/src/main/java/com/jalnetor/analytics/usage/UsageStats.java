package com.jalnetor.analytics.usage;

/**
 * Stand-in for the usage statistics service that sent the survey's sex and birth year away: it
 * keeps the values set on it in memory, and its commit sends nothing.
 */
public class UsageStats {
	private static final UsageStats instance = new UsageStats();

	private boolean female;
	private int birthYear;

	public static UsageStats getInstance() {
		return instance;
	}

	public synchronized void setFemale(boolean female) {
		this.female = female;
	}

	public synchronized void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	/**
	 * Nothing is sent: the values stay with this instance.
	 */
	public synchronized void commit() {
	}
}
