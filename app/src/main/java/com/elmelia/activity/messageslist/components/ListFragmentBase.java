/*
 * Base for list components. It holds the host MdListFragment, a fresh EventBus2 that subclasses
 * pass as their subscription owner, and the task-runner EventBus from AppHelper. It forwards
 * context, view lookup, UI posting and activity access to the fragment.
 */
package com.elmelia.activity.messageslist.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.MdListFragment;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

public class ListFragmentBase {
	protected EventBus2 events = new EventBus2();
	protected MdListFragment fragment;
	protected EventBus options;

	public ListFragmentBase(MdListFragment fragment) {
		this.fragment = fragment;
		options = AppHelper.getTaskRunner();
	}

	protected Context getContext() {
		return fragment.getContext();
	}

	/**
	 * The cast is unchecked, so a wrong type surfaces as a ClassCastException where the result is
	 * assigned.
	 */
	public <TView extends View> TView findView(int id) {
		return (TView) fragment.findViewById(id);
	}

	protected void runOnUi(Runnable r) {
		fragment.ui(r);
	}

	protected Activity getActivity() {
		return CoreUtils.getHostActivity(fragment);
	}

	protected MdActivity getMdActivity() {
		return fragment.getMdActivity();
	}
}
