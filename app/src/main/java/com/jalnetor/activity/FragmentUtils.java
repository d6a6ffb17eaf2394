/*
 * Static helpers shared by MyFragment and MyListFragment. They find views and reach the host
 * MyActivity, its bus and the fragment's event hub. They also decide whether a fragment can still
 * run UI work. runOnUiIfAttached is the core of both fragments' ui methods and relies on the host
 * implementing UiHost.
 */
package com.jalnetor.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;

public class FragmentUtils {

	public static View findFragmentView(Fragment fragment, int id) {
		// getView is null before the view is created and after it is destroyed, and this then
		// throws a NullPointerException.
		return fragment.getView().findViewById(id);
	}

	public static MyActivity getActivityOf(Fragment fragment) {
		// Throws ClassCastException if the host is not a MyActivity.
		return (MyActivity) CommonHelpers.activityOf(fragment);
	}

	public static void runOnUi(Fragment fragment, Runnable runnable) {
		// When detached, the fallback is an empty runnable, so the work is silently dropped.
		runOnUiIfAttached(fragment, runnable, Defaults.EMPTY_RUNNABLE);
	}

	/**
	 * Runs onAttached on the UI thread while the fragment has an activity and
	 * a view; otherwise runs onDetached.
	 */
	public static void runOnUiIfAttached(final Fragment fragment, final Runnable onAttached, final Runnable onDetached) {
		UiHost activity = (UiHost) CommonHelpers.activityOf(fragment);
		if (activity == null) {
			onDetached.run();
		} else {
			// The view is checked inside the posted runnable because it can be destroyed between
			// posting and running. The host's own ui also runs onDetached if it is already
			// finalized.
			activity.ui(new Runnable() {
				public void run() {
					if (fragment.getView() == null) {
						onDetached.run();
					} else {
						onAttached.run();
					}
				}
			}, onDetached);
		}
	}

	public static ActivityHub getEvents(Fragment fragment) {
		ActivityHub events;
		if (fragment instanceof MyFragment) {
			events = ((MyFragment<?>) fragment).getEvents();
		} else if (fragment instanceof MyListFragment) {
			events = ((MyListFragment<?>) fragment).getEvents();
		} else {
			// Any fragment type other than MyFragment or MyListFragment throws.
			throw new RuntimeException();
		}
		return events;
	}

	public static boolean isFragmentFinalized(Fragment fragment) {
		MyActivity activity = getActivityOf(fragment);
		// True when there is no host activity, the host has been finished or destroyed, or the
		// view does not exist.
		return activity == null || activity.isFinalized() || fragment.getView() == null;
	}

	public static EventHandler getFragmentActivityBus(Fragment fragment) {
		MyActivity activity = getActivityOf(fragment);
		if (activity == null) {
			return null;
		}
		return activity.getActivityBus();
	}

}
