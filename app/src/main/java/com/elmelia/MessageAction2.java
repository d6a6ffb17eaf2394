package com.elmelia;

/**
 * An action a new-mail notification offers on its message, stored by its code.
 */
public enum MessageAction2 {
	None(0), Archive(1), DeleteDeviceOnly(2), DeleteDeviceAndServer(3), MarkAsRead(4), Flag(5), Reply(6), ReplyAll(7),
	Forward(8);

	private final int code;

	private MessageAction2(int code) {
		this.code = code;
	}

	/**
	 * A code outside 0..8 throws ArrayIndexOutOfBoundsException.
	 */
	public static MessageAction2 fromCode(int code) {
		return values()[code];
	}

	public static int toCode(MessageAction2 action) {
		return action.code;
	}
}
