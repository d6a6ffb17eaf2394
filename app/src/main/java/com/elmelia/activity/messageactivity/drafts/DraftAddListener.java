/*
 * Takes details of a newly added draft from the model layer and posts them in a DraftAddRunnable
 * to the presenter's UI thread.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageDetails;
import com.elmelia.offline.ModelListener;

class DraftAddListener implements ModelListener {
	final DraftsPresenter presenter;

	DraftAddListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void onModel(MessageDetails details) {
		presenter.runOnUi(new DraftAddRunnable(this, details));
	}
}
