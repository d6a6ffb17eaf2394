package com.elmelia;

import android.view.View;

/**
 * The pane state of the messages screen. The list shows a folder's messages or one conversation;
 * a message opened from it takes the whole screen, or stands beside the list on a split screen
 * (ScreenLayout). Each step tells the subclass through a hook: initialize onInit, a new folder list
 * onNewIntent, back leaving a conversation onResume, back leaving a message onPause, the host
 * pausing onDestroy, a changed configuration onRefresh; at the folder list, back is the
 * subclass's (isConnected).
 */
public abstract class ActivityHooks implements HostCallbacks {
	private final ScreenLayout layout = new ScreenLayout();
	private boolean conversation;
	private boolean details;

	protected void onInit() {
	}

	protected void onNewIntent() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onDestroy() {
	}

	protected void onRefresh() {
	}

	protected boolean isConnected() {
		return false;
	}

	@Override
	public void initialize() {
		conversation = false;
		details = false;
		onInit();
	}

	@Override
	public void onMessagesListShown() {
		conversation = false;
		details = false;
		onNewIntent();
	}

	@Override
	public void onConversationShown() {
		conversation = true;
		details = false;
	}

	@Override
	public void onDetailsShown() {
		details = true;
	}

	@Override
	public void onHostPaused() {
		onDestroy();
	}

	@Override
	public void onConfigurationChanged() {
		layout.refresh();
		onRefresh();
	}

	@Override
	public void back(boolean[] dirty) {
		if (details && !layout.isSplitMode()) {
			details = false;
			dirty[0] = true;
			onPause();
		} else if (conversation) {
			conversation = false;
			details = false;
			dirty[0] = true;
			onResume();
		} else {
			dirty[0] = isConnected();
		}
	}

	/**
	 * A list is in front when no message covers it.
	 */
	private boolean isListInFront() {
		return layout.isSplitMode() || !details;
	}

	@Override
	public boolean isMessagesListMode() {
		return !conversation && isListInFront();
	}

	@Override
	public boolean isConversationMode() {
		return conversation && isListInFront();
	}

	@Override
	public boolean isDetailsShown() {
		return details;
	}

	@Override
	public boolean hidesMessageActions() {
		return !details;
	}

	@Override
	public boolean canShowAds() {
		return isListInFront();
	}

	@Override
	public int getMasterVisibility() {
		return isListInFront() ? View.VISIBLE : View.GONE;
	}

	@Override
	public int getDetailsVisibility() {
		return layout.isSplitMode() || details ? View.VISIBLE : View.GONE;
	}

	@Override
	public int getMessagesListVisibility() {
		return conversation ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getConversationListVisibility() {
		return conversation ? View.VISIBLE : View.GONE;
	}

	@Override
	public int getSplitterVisibility() {
		return layout.isSplitMode() ? View.VISIBLE : View.GONE;
	}
}
