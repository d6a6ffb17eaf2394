/*
 * Mail actions, each with an integer code. fromCode looks up values() by position, so it depends
 * on each code equalling its ordinal, as it does for 0 through 6; other codes throw
 * ArrayIndexOutOfBoundsException.
 */
package com.elmelia;

public enum ActionType {
	None(0), Archive(1), Move(2), Delete(3), Overflow(4), SaneBox(5), MoveToSpam(6);
	
	private int code;

	private ActionType(int code) {
		this.code = code;
	}
	
	public static ActionType fromCode(int code) {
		return byIndex(code);
	}
	
	public static Integer toInteger(ActionType action) {
		return checkedCode(action);
	}

	private static ActionType byIndex(int code) {
		return ActionType.values()[code];
	}

	private static Integer checkedCode(ActionType action) {
		if (action == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
		return action.code;
	}
}
