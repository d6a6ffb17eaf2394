/*
 * Plain data row holding a subject, an int uid and a SpamVerdict as public fields.
 */
package com.elmelia.offline2;

import com.elmelia.spam.SpamVerdict;

public class SpamRuleRow {
	public String subject;
	public int uid;
	public SpamVerdict settings;
}
