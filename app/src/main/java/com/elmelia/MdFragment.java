package com.elmelia;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;

/**
 * A fragment hosted by an MdActivity: it finds its own views and runs code on the UI thread
 * through its host.
 */
public class MdFragment extends Fragment {
	/**
	 * The application's bus; listeners registered on it with events as owner live as long as
	 * this fragment.
	 */
	protected EventBus listenerRegistry = ServiceLocator.get(EventBus.class);
	protected EventBus2 events = new EventBus2();

	/**
	 * The host screen's own bus.
	 */
	public EventHandler getScope() {
		return getMdActivity().getEvents();
	}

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
}
