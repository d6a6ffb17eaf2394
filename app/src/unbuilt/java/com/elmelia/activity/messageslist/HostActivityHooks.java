/*
 * Lifecycle hooks for the messages host. After the base handling runs, resume shows conversation
 * details, pause shows details, and stop calls handleStop.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ExpandableState;
import com.elmelia.activity.messageslist.host.OnOpenDefaultView;

class HostActivityHooks extends ExpandableState {
	final MessagesHostActivity activity;

	HostActivityHooks(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();

		activity.showConversationDetails();
	}

	@Override
	protected void onPause() {
		super.onPause();

		activity.showDetails();
	}

	@Override
	protected void onStop() {
		super.onStop();
		activity.handleStop();
	}

	@Override
	protected void openDefaultView() {
		// Publishes the request synchronously to the OnOpenDefaultView subscribers on the
		// activity's event bus.
		activity.getEvents().getSyncPublisher(OnOpenDefaultView.class).onOpenDefaultView();
	}

}
