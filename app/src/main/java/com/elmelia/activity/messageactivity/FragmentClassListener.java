package com.elmelia.activity.messageactivity;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

/**
 * Logs the fragment given at construction against each resolved class through MemoryTracker.
 */
class FragmentClassListener implements ClassCallback {
	final MessageFragment fragment;

    FragmentClassListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onTypeResolved(Class<?> _class) {
		MemoryTracker.logInstance(fragment, _class);
    }
	
}
