package com.elmelia.activity.messageslist;

/**
 * Two no-argument callbacks, onShow and onHide, with no row identifier.
 */
public interface OnRowVisibilityListener {
	void onShow();
	void onHide();
}
