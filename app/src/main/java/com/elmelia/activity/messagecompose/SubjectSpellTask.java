/*
 * WebImageAutoLoader subclass whose onImagesUnblocked hook starts a spell check through the
 * activity's views; all three constructor arguments go straight to the base class.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.WebImageAutoLoader;

import java.util.List;

class SubjectSpellTask extends WebImageAutoLoader {
	final MessageComposeActivity owner;

	SubjectSpellTask(MessageComposeActivity owner, String checkTextData, View view, List viewImages) {
		super(checkTextData, view, viewImages);
		this.owner = owner;
	}

	@Override
	protected void onImagesUnblocked() {
		owner.getViews().startSpellCheck();
	}

}
