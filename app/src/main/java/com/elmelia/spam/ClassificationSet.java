/*
 * Mutable holder for a subject and the separate verdicts recorded for it, with no logic of its
 * own.
 */
package com.elmelia.spam;

public class ClassificationSet {
	public String subject;
	public SpamVerdict result;
	public SpamVerdict htmlResult;
	public SpamVerdict bayesResult;
	public SpamVerdict dnsResult;
	public SpamVerdict finalResult;
}
