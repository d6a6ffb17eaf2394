/*
 * ProgressDialog2 whose cancellation sets a CancelFlag. Tasks hands the same flag to the running
 * action, so the action can see the cancel.
 */
package com.jalnetor.commons.tasks;

import android.content.Context;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.conditions.CancelFlag;

class ProgressTask extends ProgressDialog2 {

	private final CancelFlag cancelFlag;

	ProgressTask(Context aContext, ActivityCallback aActivity, String aTitle, CancelFlag aCancelFlag) {
		super(aContext, aActivity, aTitle);
		cancelFlag = aCancelFlag;
	}

	protected void onCancelled() {
		cancelFlag.cancel();
	}
}
