/*
 * Fragment base that implements UiHost and ContextHost mostly by delegating to the host
 * MyActivity. Toasts, alerts, the activity bus and result requests go through getMyActivity. ui
 * calls go through FragmentUtils, which also checks the host and the view. ActivityTracker keeps
 * the last attached activity, so getFragmentActivity and getHostActivity return it even after
 * detach.
 */
package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnetor.commons.ContextHost;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.eventing.EventBus2;

public class MyFragment<TActivity extends MyActivity> extends Fragment implements UiHost, ContextHost {

	/**
	 * Fetched from ServiceLocator at construction, so the service must be registered before the
	 * fragment is created.
	 */
	protected EventBus settings = ServiceLocator.getService(EventBus.class);

	/**
	 * Per-fragment hub, returned by getEvents and by FragmentUtils.getEvents.
	 */
	private ActivityHub fragmentEvents = new ActivityHub();
	protected EventBus2 eventRegistry = new EventBus2();
	private ActivityTracker activityTracker = new ActivityTracker();

	public void alert(String text) {
		// getMyActivity is null when detached, so alert, toast and getActivityBus then throw a
		// NullPointerException.
		getMyActivity().alert(text);
	}

	protected void runInBackground(Runnable runnable) {
		ThreadUtils.startThread(getClass(), runnable);
	}

	public void toast(String text) {
		getMyActivity().toast(text);
	}

	public FragmentActivity getFragmentActivity() {
		// super.getActivity is null after detach, and the tracker then returns the last attached
		// activity.
		return activityTracker.resolveActivity(super.getActivity());
	}

	@SuppressWarnings("unchecked")
	public TActivity getMyActivity() {
		return (TActivity) FragmentUtils.getActivityOf(this);
	}

	public ActivityHub getEvents() {
		return fragmentEvents;
	}

	public EventHandler getActivityBus() {
		return getMyActivity().getActivityBus();
	}

	public boolean isUnavailable() {
		return FragmentUtils.isFragmentFinalized(this);
	}

	@Override
	public Activity getHostActivity() {
		return getFragmentActivity();
	}

	@Override
	public View findViewById(int id) {
		return CommonHelpers.findView(this, id);
	}

	@Override
	public Context getContext() {
		// Unlike getHostActivity, this returns null once the fragment is detached.
		return getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		// The activity is recorded before super.onAttach. The tracker casts it to
		// FragmentActivity, so other activity types throw here.
		activityTracker.attach(activity);

		super.onAttach(activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		TActivity activity = getMyActivity();
		// When detached, the request is dropped without starting anything.
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode, listener);
		}
	}

	@Override
	public void ui(Runnable runnable) {
		FragmentUtils.runOnUi(this, runnable);
	}

	@Override
	public void ui(Runnable runnable, Runnable unavailable) {
		FragmentUtils.runOnUiIfAttached(this, runnable, unavailable);
	}

}
