/*
 * Base for list headers and footers that wraps an MdActionBarActivity host. It provides view
 * lookup, context, activity and adapter accessors, and posts runnables through the host. Each
 * instance has its own EventBus2 and the EventBus from CommonHelper.getServiceLocator, which
 * subclasses use to subscribe.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalnetor.commons.events.EventBus;
import com.elmelia.MdActionBarActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;

public class ViewHostBase {

	protected MdActionBarActivity host;
	protected EventBus prefs;
	protected EventBus2 events = new EventBus2();

	public ViewHostBase(MdActionBarActivity host) {
		super();

		this.host = host;
		prefs = CommonHelper.getServiceLocator();
	}

	protected void post(Runnable r) {
		host.post(r);
	}

	/**
	 * The unchecked cast takes the caller's inferred type, so a wrong type fails with
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <TView extends View> TView findView(int id) {
		return (TView) host.findViewById(id);
	}

	protected Context getContext() {
		return host.getContext();
	}

	protected Activity getActivity() {
		return host.getActivity();
	}

	protected MdActivity getMdActivity() {
		return host.getActivityAdapter();
	}



}
