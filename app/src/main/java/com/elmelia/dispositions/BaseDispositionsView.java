/*
 * Shared base for the bars shown above a message's WebView. The constructor takes the activity,
 * event source and fragment host from the MdActivityBase, and gets the EventBus from
 * ServiceLocator. Subclasses call attachViews to inflate the bar into the page layout, change
 * views.text and views.items, and then call refresh. Runnables reach the host's queue through
 * post.
 */
package com.elmelia.dispositions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnetor.activity.FragmentHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.EventSource;
import com.elmelia.MdActivityBase;
import com.elmelia.R;
import com.elmelia.eventing.EventBus2;

public class BaseDispositionsView {
	protected MdActivityBase host;
	protected Activity activity;
	protected EventSource settings;
	protected DispositionViews views = new DispositionViews();
	protected EventBus2 events = new EventBus2();
	protected FragmentHost activityScope;
	protected EventBus worker;
	protected WebView webView;

	public BaseDispositionsView(MdActivityBase activity, int layoutId, WebView webView) {
		super();

		host = activity;
		this.activity = this.host.getActivity();
		settings = this.host.getEventSource();
		activityScope = this.host.getFragmentHost();

		worker = ServiceLocator.get(EventBus.class);
		this.webView = webView;
	}

	/**
	 * The view found by layoutId must be a LinearLayout. The bar is appended full-width below its
	 * existing children and starts hidden, so subclasses have to make it visible themselves.
	 */
	protected void attachViews(Activity activity, int layoutId) {
		LinearLayout layout = (LinearLayout) CollectionUtils.findView(activity, layoutId);
		View v = View.inflate(activity, R.layout.dispositions_bar, null);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(v, p);
		layout.invalidate();

		views.bar = v;
		views.text = (TextView) CollectionUtils.findChild(v, R.id.text);
		views.items = (LinearLayout) CollectionUtils.findChild(v, R.id.items);

		CollectionUtils.hide(views.bar);
	}

	/**
	 * Invalidates the WebView at once and again from a posted InvalidateTask. The second pass runs
	 * after the bar change has gone through the host's queue.
	 */
	protected void refresh() {
		webView.invalidate();
		post(new InvalidateTask(this));
	}

	protected Context getContext() {
		return activity;
	}

	public void post(Runnable r) {
		host.post(r);
	}
}
