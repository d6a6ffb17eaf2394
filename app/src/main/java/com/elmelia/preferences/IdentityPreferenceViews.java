/*
 * Plain holder for the identity screen's preference references; nothing here assigns them, so each
 * starts null.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class IdentityPreferenceViews {
	public Preference identityColor;
	public Preference identityBcc;
	public Preference identityName;
	public Preference identityEmail;
	public Preference identityReply;
	public Preference identitySignature;
	public Preference identityLanguage;
}
