/*
 * PreferenceActivity counterpart of MyActivity with fewer hooks. Results go first to
 * ActivityResultListener handlers on its bus, then to a one-shot listener held by
 * ActivityResultMixin. A finished flag decides whether ui runnables take the attached or the
 * detached path. The home button always finishes the activity.
 */
package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.EventHandler;

public class MyPreferenceActivity extends PreferenceActivity implements UiHost {

	/**
	 * Set by finish and after super.onDestroy; unlike MyActivity, no destroy, pause or resume
	 * listeners are called.
	 */
	protected boolean finished;
	protected EventHandler activityBus = new EventHandler();
	protected ActivityResultMixin resultMixin = new ActivityResultMixin(this);
	/**
	 * Fetched from ServiceLocator at construction, so the service must be registered first.
	 */
	protected EventBus settings = ServiceLocator.getService(EventBus.class);

	public EventHandler getActivityBus() {
		return activityBus;
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same order as MyActivity: bus listeners first, then the mixin's pending listener.
		activityBus.getHandler(ActivityResultListener.class).onResult(requestCode, resultCode, data);
		resultMixin.deliverResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finished = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean c;
		if (item.getItemId() == android.R.id.home) {
			// There is no onCancelBack hook here, so home always finishes.
			finish();
			c = true;
		} else {
			c = super.onOptionsItemSelected(item);
		}
		return c;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		resultMixin.startForResult(intent, requestCode, listener);
	}

	@Override
	public void ui(Runnable run) {
		ui(run, Defaults.EMPTY_RUNNABLE);
	}

	@Override
	public void ui(Runnable onAttached, Runnable onDetached) {
		// The flag is captured when ui is called, not when the runnable runs on the UI thread.
		UiThreadRunner.runOnUiThreadIf(this, finished, onAttached, onDetached);
	}

}
