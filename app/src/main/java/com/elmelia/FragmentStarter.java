package com.elmelia;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens a screen from a fragment.
 */
public class FragmentStarter {
	public static void start(Fragment fragment, Class<?> activity) {
		fragment.startActivity(new Intent(fragment.getActivity(), activity));
	}
}
