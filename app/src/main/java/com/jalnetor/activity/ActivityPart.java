package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elmelia.EventSource;
import com.elmelia.activity.MdActivity;

/**
 * A fragment that is one part of its MdActivity screen: it reaches the screen's bus and UI thread
 * through its host, and keeps its own bus for the helpers it starts.
 */
public class ActivityPart<TActivity extends MdActivity> extends Fragment implements ActivityCallback {

	private final FragmentHost fragmentHost = new FragmentHost();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ActivityResultListener resultListener;

	@SuppressWarnings("unchecked")
	public TActivity getActivityAdapter() {
		return (TActivity) getActivity();
	}

	public Context getActivityContext() {
		return getActivity();
	}

	public FragmentActivity getHostActivity() {
		return getActivity();
	}

	/**
	 * The screen's bus: what the screen raises, its parts subscribe to, and the reverse.
	 */
	public EventSource getEvents() {
		return getActivityAdapter().getEvents();
	}

	public EventSource getActivityBus() {
		return getEvents();
	}

	public EventSource getEventSource() {
		return getEvents();
	}

	/**
	 * This part's own bus, shared with the helpers it starts.
	 */
	public FragmentHost getFragmentHost() {
		return fragmentHost;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return (T) FragmentUtils.findFragmentView(this, id);
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	public void setRequestedOrientation(int orientation) {
		getActivity().setRequestedOrientation(orientation);
	}

	public void finish() {
		getActivity().finish();
	}

	/**
	 * The listener gets the result when the started screen returns, through onActivityResult.
	 */
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		resultListener = listener;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultListener != null) {
			resultListener.onResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs the runnable on the UI thread; dropped while the part is detached.
	 */
	public void runOnUi(Runnable runnable) {
		TActivity activity = getActivityAdapter();
		if (activity != null) {
			activity.runOnUi(runnable);
		}
	}

	public void runOnUiThread(Runnable runnable) {
		runOnUi(runnable);
	}

	/**
	 * Queues the runnable on the UI thread, to run after what is running now.
	 */
	public boolean post(Runnable runnable) {
		return handler.post(runnable);
	}

	/**
	 * True once the part has left its screen or the screen is finishing.
	 */
	public boolean isActivityDestroyed() {
		FragmentActivity activity = getActivity();
		return activity == null || activity.isFinishing();
	}
}
