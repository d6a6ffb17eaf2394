package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Counts how often the message list is used: messages opened, rows clicked, the compose button.
 */
public class Stats {
	private static int messagesOpened;
	private static int itemClicks;
	private static int fabClicks;

	public static synchronized void onMessageOpened(BundleState state) {
		messagesOpened++;
		Track.me("Stats", "message opened (%s) / count = %s", state.groupByThread ? "thread" : "single", messagesOpened);
	}

	public static synchronized void onItemClicked() {
		itemClicks++;
		Track.me("Stats", "item clicked / count = %s", itemClicks);
	}

	public static synchronized void onFabClicked() {
		fabClicks++;
		Track.me("Stats", "fab clicked / count = %s", fabClicks);
	}
}
