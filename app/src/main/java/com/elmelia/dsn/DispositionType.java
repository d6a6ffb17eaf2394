/*
 * Maps each disposition kind to a stored integer; fromCode indexes values() by code, so each code
 * must equal its declaration position.
 */
package com.elmelia.dsn;

public enum DispositionType {

	Failed(0),
	Delayed(1),
	Delivered(2),
	Relayed(3),
	Expanded(4),
	NotSupported(5),
	;

	private int code;

	DispositionType(int code) {
		this.code = code;
	}

	public static DispositionType fromCode(int code) {
		return DispositionType.values()[code];
	}

	public int getCode() {
		return code;
	}
}
