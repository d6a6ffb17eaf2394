/*
 * Callback telling that an auto-move pass for an account has ended.
 */
package com.elmelia.spam.automove;

public interface AutoMoveDoneListener {
	void onAutoMoveDone(String account);
}
