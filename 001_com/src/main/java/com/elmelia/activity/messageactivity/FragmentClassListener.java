package com.elmelia.activity.messageactivity;

import com.elmelia.ClassCallback;
import com.elmelia.ClassDispatcher;

/**
 * Forwards each class callback to ClassDispatcher together with the fragment given at
 * construction.
 */
class FragmentClassListener implements ClassCallback {
	final MessageFragment fragment;

    FragmentClassListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onTypeResolved(Class<?> _class) {
		ClassDispatcher.dispatch(fragment, _class);
    }
	
}
