/*
 * Base activity that passes lifecycle, menu and activity-result callbacks to listeners looked up
 * through an EventDispatcher, and records whether it has finished. onCreate fetches a
 * SharedService from the ServiceLocator, so subclasses can use service only after calling
 * super.onCreate. Activity results go first to an ActivityResultHandler, which also starts
 * activities for startForResult, and then to the dispatcher. The message, warning and runOnUi
 * helpers wrap their work in tasks posted to the UI thread.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.services.SharedService;
import com.elmelia.EventDispatcher;
import com.elmelia.lifecycle.AppExit;
import com.elmelia.support.ActivitySupport;

public class MyActivity extends Activity {

	protected ActivitySupport helper = new ActivitySupport();
	protected EventDispatcher dispatcher = new EventDispatcher();

	private ActivityResultHandler resultHandler = new ActivityResultHandler(this);
	protected SharedService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		service = ServiceLocator.get(SharedService.class);
	}

	public EventDispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * Set by both finish and onDestroy, so it becomes true as soon as finishing is requested.
	 */
	public boolean finished;

	@Override
	protected void onRestart() {
		super.onRestart();

		// When an app exit has been requested, any activity that comes back into view closes
		// itself.
		if (ServiceLocator.get(AppExit.class).isRequested()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finished = true;
		dispatcher.get(OnDestroyListener.class).onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result handler sees each result before the dispatched listener does.
		resultHandler.onActivityResult(requestCode, resultCode, data);
		dispatcher.get(OnActivityResultListener.class).onActivityResult(
				new ActivityResult(requestCode, resultCode, data));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The dispatched listener gets the first chance, and the framework default runs only when
		// the listener returns false.
		boolean handled = dispatcher.get(OnContextItemSelectedListener.class)
				.onContextItemSelected(item);
		if (!handled) {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = dispatcher.get(OnOptionsItemSelectedListener.class)
				.onOptionsItemSelected(item);
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Listeners change the menu before the default preparation decides the return value.
		dispatcher.get(OnPrepareOptionsMenuListener.class).onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean isFinished() {
		return finished;
	}

	public void showMessage(final String message) {
		runOnUiThread(new ShowMessageTask(this, message));
	}

	public void showWarning(final String message) {
		runOnUiThread(new ShowWarningTask(this, message));
	}

	public void runOnUi(Runnable runnable) {
		runOnUiThread(new UiTask(this, runnable));
	}

	public void startForResult(Intent intent, final int code,
			OnActivityResultListener listener) {
		resultHandler.startActivityForResult(intent, code, listener);
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

}
