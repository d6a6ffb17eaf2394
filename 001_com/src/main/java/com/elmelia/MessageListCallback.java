package com.elmelia;

import java.util.List;

/**
 * Told of actions done on messages of one folder (account and path), to replay them on a list.
 */
public interface MessageListCallback {
	void onActions(String account, String path, List<MessageAction> actions, boolean groupByThread);
}
