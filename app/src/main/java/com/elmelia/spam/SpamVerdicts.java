/*
 * Groups the per-part verdicts of a message with an overall verdict and text.
 */
package com.elmelia.spam;

public class SpamVerdicts {
	public SpamVerdict senderVerdict;
	public SpamVerdict subjectVerdict;
	public SpamVerdict bodyVerdict;
	public SpamVerdict attachmentVerdict;
	public SpamVerdict overallVerdict;
	public String text;
}
