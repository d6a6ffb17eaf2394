/*
 * Routes four tab events from a shared handler to one tab of FoldersListActivity. It subscribes
 * once, in the constructor. Each handler passes the event on to this router's own events bus only
 * when the activity's current tab is this router's tab, so routers for other tabs drop it.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

public class TabEventRouter {
	private FoldersListActivity activity;
	private TabType tab;
	private EventHandler listener;
	private EventBus events = new EventBus();
	private EventBus2 subscriptions = new EventBus2();

	public TabEventRouter(TabType tab, EventHandler listener, FoldersListActivity activity) {
		this.tab = tab;
		this.listener = listener;
		this.activity = activity;
		subscribeAll();
	}

	/**
	 * The fragment's host must be a FoldersListActivity, or the cast fails.
	 */
	public static TabEventRouter forTab(Fragment fragment, TabType tab) {
		Activity activity = CommonHelpers.getHostActivity(fragment);
		FoldersListActivity foldersListActivity = (FoldersListActivity) activity;
		return foldersListActivity.getTabRouter(tab);
	}

	// Forwards events to this tab's own bus only while the tab is the selected one.
	private void subscribeTo(EventBus bus) {
		bus.subscribe(subscriptions, new OnTabCommand() {
			@Override
			public void onCommand() {
				if (!isActiveTab()) {
					return;
				}
				OnTabCommand e = resolve(OnTabCommand.class);
				e.onCommand();
			}
		});

		bus.subscribe(subscriptions, new OnTabSignal() {
			@Override
			public void onSignal() {
				if (!isActiveTab()) {
					return;
				}
				OnTabSignal e = resolve(OnTabSignal.class);
				e.onSignal();
			}
		});

		bus.subscribe(subscriptions, new OnRefresh() {
			@Override
			public void onRefresh() {
				if (!isActiveTab()) {
					return;
				}
				OnRefresh e = resolve(OnRefresh.class);
				e.onRefresh();
			}
		});

		bus.subscribe(subscriptions, new OnAddFolder() {
			@Override
			public void onAddFolder() {
				if (!isActiveTab()) {
					return;
				}
				OnAddFolder e = resolve(OnAddFolder.class);
				e.onAddFolder();
			}
		});
	}

	private void subscribeAll() {
		subscribeTo(listener);
	}

	/**
	 * Calls made on what events.fire returns for the type reach that type's listeners on this
	 * router's bus. This is how the handlers forward each event.
	 */
	public <T> T resolve(Class<T> clazz) {
		return events.fire(clazz);
	}

	/**
	 * Checked each time an event arrives, so switching tabs changes the routing at once.
	 */
	protected boolean isActiveTab() {
		return activity.getCurrentTab() == tab;
	}

	public EventBus getEvents() {
		return events;
	}
}
