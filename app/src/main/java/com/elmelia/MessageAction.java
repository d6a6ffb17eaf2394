/*
 * Message actions, each carrying an integer code from 0 to 3.
 */
package com.elmelia;

public enum MessageAction {
	None(0),

	Archive(1),

	Move(2),

	Delete(3);

	private int value;

	private MessageAction(int integer) {
		this.value = integer;
	}

	public static Integer toValue(MessageAction action) {
		return requireValue(action);
	}

	/**
	 * A null action throws a RuntimeException instead of returning null.
	 */
	private static Integer requireValue(MessageAction action) {
		if (action == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}

		return action.value;
	}

	/**
	 * The code is used as a position in values(), which matches only because codes equal
	 * declaration order; 4 or -1 throws ArrayIndexOutOfBoundsException.
	 */
	public static MessageAction fromValue(int intValue) {
		return valueAt(intValue);
	}

	private static MessageAction valueAt(int index) {
		return values()[index];
	}

}
