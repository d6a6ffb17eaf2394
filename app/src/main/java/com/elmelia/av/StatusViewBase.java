/*
 * Shared base for the message status bars. The constructor takes the activity and two event
 * sources from the host, and the EventDispatcher from ServiceLocator. Subclasses call
 * attachStatusBar once an activity exists; it inflates the bar into the container and fills views.
 * refreshWebView invalidates the web view immediately and once more through a posted
 * InvalidateRunnable, so the page repaints after the bar's size changes.
 */
package com.elmelia.av;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.MdActivityBase;
import com.elmelia.EventSource;
import com.elmelia.ViewIds;

public class StatusViewBase {
	protected Activity activity;
	protected EventSource settings;
	protected EventSource navigator;
	protected MdActivityBase host;
	/**
	 * Each view gets its own bus instance, which SignatureStatusView passes when it subscribes to
	 * the dispatcher.
	 */
	protected com.elmelia.eventing.EventBus2 eventBus = new com.elmelia.eventing.EventBus2();
	protected EventDispatcher imageCache;
	/**
	 * The holder's fields stay null until attachStatusBar runs.
	 */
	protected StatusViewHolder views = new StatusViewHolder();
	protected WebView webView;

	public StatusViewBase(MdActivityBase activity2, int containerId, WebView webView) {
		host = activity2;
		activity = this.host.getActivity();
		settings = this.host.getEventSource();
		navigator = this.host.getEvents();
		imageCache = ServiceLocator.get(EventDispatcher.class);
		this.webView = webView;
	}

	protected void attachStatusBar(Activity activity, int containerId) {
		// The container found by containerId must be a LinearLayout; the bar is appended at full
		// width with its height set to wrap content.
		LinearLayout root = (LinearLayout) CollectionUtils.findView(activity, containerId);
		View bar = View.inflate(activity, LayoutIds.dispositions_bar, null);

		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.invalidate();

		views.bar = bar;
		views.textView = (TextView) CollectionUtils.findView(views.bar, ViewIds.text);
		views.itemsLayout = (LinearLayout) CollectionUtils.findView(views.bar, ViewIds.items);

		// The bar starts hidden and becomes visible only when a subclass redraws it.
		CollectionUtils.hide(views.bar);
	}

	protected void refreshWebView() {
		webView.invalidate();
		// The second invalidation runs later, from the host's posted work, after queued layout
		// changes have been applied.
		postToHost(new InvalidateRunnable(this));
	}

	public void postToHost(Runnable r) {
		host.post(r);
	}

	/**
	 * Returns the activity from the host, which may be null, in which case no bar was attached.
	 */
	protected Context getContext() {
		return activity;
	}
}
