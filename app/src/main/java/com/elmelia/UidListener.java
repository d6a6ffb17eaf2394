package com.elmelia;

/**
 * Callback receiving one UID string.
 */
public interface UidListener {
	public void onUid(String uid);
}
