/*
 * Rule categories, each carrying a numeric code.
 */
package com.elmelia.rules;

public enum RuleGroup {
	Notification(0), ConnectionManagement(1), MailFiltering(2), AutoResponse(3);

	private int code;

	RuleGroup(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static RuleGroup fromCode (int code) {
		// Indexes values(), so codes must equal declaration order; an out-of-range code throws.
		return RuleGroup.values()[code];
	}
}
