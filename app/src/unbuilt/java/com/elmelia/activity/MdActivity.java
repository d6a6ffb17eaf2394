/*
 * Common base for the app's activities, building on the tracing in DiagnosticActivity. On create
 * it applies shared defaults through MailUtils, fetches the EventDispatcher from the
 * ServiceLocator and enables the action bar's up arrow. When the activity restarts after being
 * stopped, it finishes itself if the LockController reports a locked state.
 */
package com.elmelia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.lock.LockController;
import com.elmelia.parsing.MailUtils;

public class MdActivity extends DiagnosticActivity {
	public EventBus2 eventBus = new EventBus2();
	public EventDispatcher commonService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MailUtils.applyDefaults(this, MailUtils.getDefaults());
		commonService = ServiceLocator.get(EventDispatcher.class);

		getActionBarDelegate().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LockController locker = ServiceLocator.get(LockController.class);
		if (locker.isLocked()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showMessage(String message) {
		// Both message methods go through runOnUiThread, so they can be called from any thread.
		runOnUiThread(new ToastRunnable(this, message));
	}

	@Override
	public void showStatus(String message) {
		runOnUiThread(new MessageRunnable(this, message));
	}

	@Override
	public void finish() {
		super.finish();
	}

}
