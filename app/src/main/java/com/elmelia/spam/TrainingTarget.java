package com.elmelia.spam;

/**
 * Chooses the field that setResult writes: Content sets spamOverride, Actual sets spamSource.
 */
public enum TrainingTarget {
	// Actual - correct notion of spam class, highest priority
	Content, Actual
}
