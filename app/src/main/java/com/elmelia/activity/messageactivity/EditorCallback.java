/*
 * Passes the Content value delivered by the editor callback straight to fragment.loadSubject; it
 * keeps no state beyond the fragment reference.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.Content;
import com.jalnetor.editor.ValueCallback;

class EditorCallback implements ValueCallback<Content> {

	final MessageViewerFragment fragment;

	EditorCallback(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValue(Content content) {
		fragment.loadSubject(content);
	}
}
