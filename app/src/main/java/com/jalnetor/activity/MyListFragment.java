/*
 * List fragment base, built on DiagnosticListFragment, with the same role as MyFragment. It
 * delegates toasts, the bus and result requests to the host MyActivity, and runs ui work through
 * FragmentUtils. Differences from MyFragment: toast skips when detached, findViewById goes through
 * the fragment's root view, and getContext falls back to the last attached activity.
 */
package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.DiagnosticListFragment;
import com.elmelia.EventHandler;
import com.elmelia.eventing.EventBus2;

public class MyListFragment<TActivity extends MyActivity> extends DiagnosticListFragment implements UiHost {

	protected ActivityHub listEvents = new ActivityHub();
	protected EventBus2 eventRegistry = new EventBus2();
	private ActivityTracker activityTracker = new ActivityTracker();
	protected EventBus settings = ServiceLocator.getService(EventBus.class);

	public <TView extends View> TView findView(int id) {
		// Unchecked cast to the caller's expected view type.
		return (TView) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public TActivity getMyActivity() {
		return (TActivity) FragmentUtils.getActivityOf(this);
	}

	public void toast(String text) {
		TActivity activity = getMyActivity();
		// The null check makes toasts after detach a no-op rather than a crash.
		if (activity != null) {
			activity.toast(text);
		}
	}

	public ActivityHub getEvents() {
		return listEvents;
	}

	public EventHandler getActivityBus() {
		// Throws a NullPointerException when no host activity is attached.
		return getMyActivity().getActivityBus();
	}

	public boolean isUnavailable() {
		return FragmentUtils.isFragmentFinalized(this);
	}

	public FragmentActivity getFragmentActivity() {
		return activityTracker.resolveActivity(super.getActivity());
	}

	@Override
	public View findViewById(int id) {
		// Throws a NullPointerException before onCreateView or after the view is destroyed,
		// because the root view is then null.
		return FragmentUtils.findFragmentView(this, id);
	}

	@Override
	public Context getContext() {
		// Returns the last attached activity even after detach, unlike MyFragment.getContext.
		return getFragmentActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		// Recorded before super.onAttach; a non-FragmentActivity host makes the tracker's cast
		// throw.
		activityTracker.attach(activity);

		super.onAttach(activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		TActivity activity = getMyActivity();
		// When detached, the request is dropped.
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode, listener);
		}
	}

	@Override
	public void ui(Runnable runnable) {
		FragmentUtils.runOnUi(this, runnable);
	}

	@Override
	public void ui(Runnable onAttached, Runnable onDetached) {
		FragmentUtils.runOnUiIfAttached(this, onAttached, onDetached);
	}

}
