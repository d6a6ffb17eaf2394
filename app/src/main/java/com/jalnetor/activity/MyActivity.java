/*
 * Base activity that forwards lifecycle events (pause, resume, state saving, destroy, results and
 * window focus) to handler interfaces on its EventHandler bus, calling them before and after the
 * platform method where both hooks exist. A finalized flag, set by finish and onDestroy, decides
 * whether ui runnables take the attached or the detached path. Back key and action bar home both
 * go through onCancelBack so subclasses can intercept them. Also starts threads and shows toasts,
 * and tells Ads when the activity starts and stops.
 */
package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalnetor.ads.Ads;
import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ToastHelper;
import com.elmelia.EventHandler;
import com.jalnetor.commons.callbacks.BooleanCallback;

public class MyActivity extends AppCompatActivity implements UiHost {

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity; post runs runnables there.
	 */
	private Handler _handler = new Handler();
	protected EventHandler _activityBus = new EventHandler();
	/**
	 * Set by finish and after super.onDestroy; ui reads it to choose onDetached.
	 */
	protected boolean _finalized;
	/**
	 * Created on the first toast and reused for every later one.
	 */
	private Toast _toast;
	private ActivityResultMixin _startActivityForResultMixin = new ActivityResultMixin(this);

	public void alert(String text) {
	}

	private Toast getToast() {
		if (_toast == null) {
			_toast = ToastHelper.makeToast(this);
		}
		return _toast;
	}

	@Override
	public void finish() {
		_finalized = true;
		super.finish();
	}

	public EventHandler getActivityBus() {
		return _activityBus;
	}

	public <T extends View> T getContentView() {
		// Returns the android.R.id.content view cast to whatever type the caller expects.
		return CommonHelpers.findView(this, android.R.id.content);
	}

	@Override
	public Context getContext() {
		return this;
	}

	public UiHost getVisualContext() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public static <TView extends View> TView findViewById(View view, int id) {
		return (TView) view.findViewById(id);
	}

	public boolean isFinalized() {
		return _finalized;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bus listeners see every result first; then the mixin's one-shot listener, if any, gets
		// it.
		_activityBus.getHandler(ActivityResultListener.class).onResult(requestCode, resultCode, data);
		_startActivityForResultMixin.deliverResult(requestCode, resultCode, data);
	}

	/**
	 * Hook for back key and home button: return true to consume the event; the default false keeps
	 * the normal behaviour.
	 */
	protected boolean onCancelBack(CancelSource sourceType) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Here _finalized is true only if finish was called; it is set after super.onDestroy, so
		// onAfterDestroy always sees it true.
		_activityBus.getHandler(DestroyListener.class).onBeforeDestroy(this);
		super.onDestroy();
		_finalized = true;
		_activityBus.getHandler(DestroyListener.class).onAfterDestroy(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the key-up of Back is intercepted; returning true stops the activity from
			// handling it.
			if (onCancelBack(CancelSource.BackButton)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean c = true;
		if (item.getItemId() == android.R.id.home) {

			// Home finishes the activity unless the hook consumes it; in both cases the item
			// counts as handled.
			if (!onCancelBack(CancelSource.ActionBarHomeButton)) {
				finish();
			}
		} else {
			c = super.onOptionsItemSelected(item);
		}
		return c;
	}

	@Override
	protected void onPause() {
		_activityBus.getHandler(PauseListener.class).onBeforePause(this);
		super.onPause();
		_activityBus.getHandler(PauseListener.class).onAfterPause(this);
	}

	@Override
	protected void onResume() {
		_activityBus.getHandler(ResumeListener.class).onBeforeResume(this);
		super.onResume();
		_activityBus.getHandler(ResumeListener.class).onAfterResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		_activityBus.getHandler(SaveStateListener.class).onBeforeSaveState(this, outState);
		super.onSaveInstanceState(outState);
		_activityBus.getHandler(SaveStateListener.class).onAfterSaveState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Ads is notified after the platform start, and likewise after the platform stop in
		// onStop.
		Ads.onStartActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Ads.onStopActivity(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		_activityBus.getHandler(BooleanCallback.class).onResult(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	public void post(Runnable r) {
		_handler.post(r);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		_startActivityForResultMixin.startForResult(intent, requestCode, listener);
	}

	public void thread(Runnable runnable) {
		ThreadUtils.startThread(getClass(), runnable);
	}

	public void toast(final String text) {
		// Posting to the UI thread lets toast be called from any thread and keeps getToast on the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				ToastHelper.showToastText(getToast(), text);
			}
		});
	}

	@Override
	public void ui(Runnable run) {
		ui(run, Defaults.EMPTY_RUNNABLE);
	}

	@Override
	public void ui(Runnable onAttached, Runnable onDetached) {
		// The flag is read when ui is called, not when the runnable runs. A finish in between
		// still lets onAttached run.
		UiThreadRunner.runOnUiThreadIf(this, _finalized, onAttached, onDetached);
	}

}
