package com.elmelia;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.elmelia.activity.MdActivity;
import com.jalnetor.activity.ActivityHub;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.UiHost;

/**
 * A list fragment hosted by an MdActivity: it finds its own views and runs code on the UI thread
 * through its host.
 */
public class MdListFragment extends ListFragment implements UiHost {
	private final EventHandler events = new EventHandler();
	private final ActivityHub actionEvents = new ActivityHub();
	private ActivityResultListener resultListener;

	public MdActivity getMdActivity() {
		return (MdActivity) getActivity();
	}

	/**
	 * Null before the fragment's view is created.
	 */
	public View findViewById(int id) {
		View root = getView();
		return root == null ? null : root.findViewById(id);
	}

	/**
	 * Runs on the UI thread; dropped while the fragment is detached.
	 */
	public void ui(Runnable runnable) {
		MdActivity activity = getMdActivity();
		if (activity != null) {
			activity.ui(runnable);
		}
	}

	/**
	 * The list's bus for what the list raises and the screen's helpers hand it.
	 */
	public EventHandler getEvents() {
		return events;
	}

	/**
	 * The list's own hub, shared with the helpers it starts (model, loader, adapters).
	 */
	public ActivityHub getActionEvents() {
		return actionEvents;
	}

	public FragmentActivity getHostActivity() {
		return getActivity();
	}

	/**
	 * True once the list has left its screen or the screen is finishing.
	 */
	public boolean isDestroyed() {
		FragmentActivity activity = getActivity();
		return activity == null || activity.isFinishing();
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

	public void ui(final Runnable onAttached, final Runnable onDetached) {
		if (isDestroyed()) {
			onDetached.run();
			return;
		}
		ui(new Runnable() {
			public void run() {
				if (isDestroyed() || getView() == null) {
					onDetached.run();
				} else {
					onAttached.run();
				}
			}
		});
	}
}
