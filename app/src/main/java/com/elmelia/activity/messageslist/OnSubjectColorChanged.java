package com.elmelia.activity.messageslist;

/**
 * Run after the subject colour preference was saved.
 */
public interface OnSubjectColorChanged {
	void run();
}
