package com.elmelia;

/**
 * What the messages screen asks of its pane state: which of its panes (the folder's message list,
 * a conversation list, the message itself, and the splitter of a split screen) are shown, and the
 * steps that change them.
 */
public interface HostCallbacks {
	void initialize();

	void onMessagesListShown();

	void onConversationShown();

	void onDetailsShown();

	void onHostPaused();

	void onConfigurationChanged();

	/**
	 * dirty[0] is set when back was taken by the panes (a pane was left).
	 */
	void back(boolean[] dirty);

	boolean isMessagesListMode();

	boolean isConversationMode();

	boolean isDetailsShown();

	boolean hidesMessageActions();

	boolean canShowAds();

	int getMasterVisibility();

	int getDetailsVisibility();

	int getMessagesListVisibility();

	int getConversationListVisibility();

	int getSplitterVisibility();
}
