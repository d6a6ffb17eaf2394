package com.elmelia;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elmelia.activity.MdActivity;

/**
 * A fragment hosted by an MdActivity: it finds its own views and runs code on the UI thread
 * through its host.
 */
public class MdFragment extends Fragment {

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
