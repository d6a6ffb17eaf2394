/*
 * Verdict values with fixed integer codes for storage. fromCode indexes values() by the code, so
 * each code must equal its constant's position (0 to 4); any other code throws.
 */
package com.elmelia.spam;

public enum SpamVerdict {
	Nil(0),
	CanNotDecide(1),
	Unsure(2),
	Spam(3),
	Ham(4);

	private int code;

	SpamVerdict(int code) {
		this.code = code;
	}

	public static Integer toCode(SpamVerdict v) {
		return checkedCode(v);
	}

	public static SpamVerdict fromCode(int v) {
		return byCode(v);
	}

	private static Integer checkedCode(SpamVerdict v) {
		if (v == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}

		return v.code;
	}

	private static SpamVerdict byCode(int code) {
		SpamVerdict[] x = values();
		return x[code];
	}
}
