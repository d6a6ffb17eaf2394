/*
 * Dialog base that, when built from a MyActivity or MyPreferenceActivity, keeps that activity's
 * event bus alongside its own bus. Every constructor calls initFromContext after the Dialog
 * constructor. Window focus changes are published on the dialog's own bus. The rest are helpers
 * for starting threads, finding views and wiring ListView clicks to an overridable hook.
 */
package com.jalnetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.elmelia.eventing.EventBus2;

public class BaseDialog extends Dialog {

	protected Activity activity;
	/**
	 * Null unless the context is a MyActivity or MyPreferenceActivity, so subclasses must check it
	 * before use.
	 */
	protected EventHandler activityBus;
	/**
	 * The dialog's own bus, returned by getBus; focus changes are sent through it.
	 */
	protected EventHandler bus = new EventHandler();
	/**
	 * Fetched from ServiceLocator while the field is initialised, so the service must be
	 * registered before any dialog is created.
	 */
	protected EventBus settings = ServiceLocator.getService(EventBus.class);
	protected EventBus2 eventRegistry = new EventBus2();

	protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initFromContext(context);

	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		initFromContext(context);
	}

	public BaseDialog(Context context) {
		super(context);
		initFromContext(context);
	}

	/**
	 * Any other activity sets only activity; for any other context, activity and activityBus stay
	 * null.
	 */
	private void initFromContext(Context context) {
		if (context instanceof MyActivity) {
			activity = (Activity) context;
			activityBus = ((MyActivity) context).getActivityBus();
		} else if (context instanceof MyPreferenceActivity) {
			activity = (Activity) context;
			activityBus = ((MyPreferenceActivity) context).getActivityBus();
		} else if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	public EventHandler getBus() {
		return bus;
	}

	/**
	 * Empty hook that subclasses override to react to item clicks wired by initListView.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	protected void runInBackground(Runnable runnable) {
		// ThreadUtils receives the concrete dialog class along with the runnable.
		ThreadUtils.startThread(getClass(), runnable);
	}

	protected <T extends View> T findView(int id) {
		return CommonHelpers.findView(this, id);
	}

	protected ListView initListView() {
		// Must be called after the content view is set; if the layout has no android.R.id.list,
		// this returns null and no listener is attached.
		final ListView listView = (ListView) findViewById(android.R.id.list);
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onListItemClick(listView, view, position, id);
				}
			});
		}
		return listView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The BooleanCallback handler on the dialog's bus gets the new focus state first, then
		// Dialog's default handling runs.
		bus.getHandler(BooleanCallback.class).onResult(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

}
