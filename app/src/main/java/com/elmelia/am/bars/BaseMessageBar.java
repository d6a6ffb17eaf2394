package com.elmelia.am.bars;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.EventSource;
import com.elmelia.MdActivityBase;
import com.elmelia.MessageInfo;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;

/**
 * Base of the bars shown above a message's web view, in the message view's bars container. The
 * bar's views exist once a subclass has bound them (only when the host has an activity); each
 * message shown is handed to onMessageChanged.
 */
public abstract class BaseMessageBar {
	/** The bar's views: its root, its text and the layout of its items. */
	protected static class Holder {
		public View root;
		public TextView text;
		public LinearLayout items;
	}

	protected MdActivityBase parent;
	protected Activity activity;
	protected Holder holder = new Holder();
	/** The application's bus, and the owner of this bar's subscriptions on it. */
	protected EventBus eventBus = ServiceLocator.get(EventBus.class);
	protected EventBus2 eventChannel = new EventBus2();
	/** The message view's own events. */
	protected EventSource notifier;
	protected MdActivity dispatcher;
	protected WebView webView;

	public BaseMessageBar(MdActivityBase parent, int rootId, WebView webView) {
		this.parent = parent;
		this.activity = parent.getActivity();
		this.notifier = parent.getEventSource();
		this.dispatcher = parent.getActivityAdapter();
		this.webView = webView;
	}

	/** Appends the bar, hidden, to the container of the id, at full width. */
	protected void bind(Activity activity, int rootId) {
		LinearLayout container = (LinearLayout) CollectionUtils.findView(activity, rootId);
		View bar = View.inflate(activity, R.layout.dispositions_bar, null);
		container.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		holder.root = bar;
		holder.text = (TextView) CollectionUtils.findChild(bar, R.id.text);
		holder.items = (LinearLayout) CollectionUtils.findChild(bar, R.id.items);
		holder.root.setVisibility(View.GONE);
	}

	protected void runOnUi(Runnable runnable) {
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	protected Context getContext() {
		return activity;
	}

	/** The web view below redraws once the bar's change is laid out. */
	protected void onRendered() {
		webView.invalidate();
	}

	public abstract void onMessageChanged(MessageInfo messageInfo);
}
