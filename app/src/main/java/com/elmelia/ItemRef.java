package com.elmelia;

/**
 * The server's key of one item (the Exchange item id, or the uid of the message).
 */
public class ItemRef {
	public String uid;

	public static ItemRef fromUid(String uid) {
		ItemRef ref = new ItemRef();
		ref.uid = uid;
		return ref;
	}

	public static String format(ItemRef ref) {
		return ref == null ? null : ref.uid;
	}
}
