/*
 * Show-images bar for the message viewer: the show-images action goes to the fragment's message
 * view, and the always-show-for-sender action opens that view's settings.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.ViewFinder;

class ActivityShowImagesBar extends ShowImagesBar {
	final MessageViewerFragment activity;

	ActivityShowImagesBar(MessageViewerFragment activity, ViewFinder finder) {
		super(finder);
		this.activity = activity;
	}

	@Override
	protected void onShowImages() {
		activity.getMessageView().showImages();
	}

	@Override
	protected void onAlwaysShowForSender() {
		activity.getMessageView().showSettings();
	}
}
