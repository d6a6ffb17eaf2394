/*
 * Mirrors a status model onto a status bar: the constructor subscribes a UI listener to the
 * model's events, and each change schedules refresh through the activity's runOnUi.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.BaseActivity;
import com.elmelia.eventing.EventBus2;

public class StatusBarUpdater {
	public StatusBarUpdater(BaseActivity activity, MessagesStatus status, StatusBar statusBar) {
		this.activity = activity;
		this.statuses = status;
		this.statusBar = statusBar;
		subscribe();
	}

	private void subscribe() {
		statuses.getEvents().subscribe(events, new UiStatusListener(this));
	}

	protected void refresh() {
		// Only the newest entry carrying an error is displayed; when there is none, the bar is set
		// to blank text.
		StatusEntry entry = statuses.getFirstError();
		if (entry == null) {
			statusBar.showText("");
		} else {
			if (entry.error != null) {
				statusBar.showError(entry.error);
			} else {
				statusBar.showText(entry.text);
			}
		}
	}

	BaseActivity activity;
	private MessagesStatus statuses;
	private StatusBar statusBar;
	private EventBus2 events = new EventBus2();
}
