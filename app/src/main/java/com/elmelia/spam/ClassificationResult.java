/*
 * Holds separate verdicts for subject, body, sender and recipient, plus a combined verdict and the
 * text.
 */
package com.elmelia.spam;

public class ClassificationResult {
    public SpamVerdict subjectVerdict;
    public SpamVerdict bodyVerdict;
    public SpamVerdict fromVerdict;
    public SpamVerdict toVerdict;
    public SpamVerdict combinedVerdict;

    public String text;
}
