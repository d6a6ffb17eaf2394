/*
 * Maps compose action codes to window titles. Reply, reply all and forward each get their own
 * title, while opening a draft and writing a new message share the new-message title. Any other
 * code throws UnexpectedException, so a new action needs its own branch in getTitle.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

public class ComposeActions {
	public final static int ACTION_REPLY = 1;
	public final static int ACTION_REPLY_ALL = 2;
	public final static int ACTION_FORWARD = 3;
	public final static int ACTION_OPEN_DRAFT = 4;
	public final static int ACTION_NEW_TO = 5;

	public static String getTitle(int action) {
		String title;

		if (action == ACTION_REPLY) {
			title = Strings.replyTitle();
		} else if (action == ACTION_REPLY_ALL) {
			title = Strings.replyAllTitle();
		} else if (action == ACTION_FORWARD) {
			title = Strings.forwardTitle();
		} else if (action == ACTION_OPEN_DRAFT) {
			title = Strings.newMessageTitle();
		} else if (action == ACTION_NEW_TO) {
			title = Strings.newMessageTitle();
		} else {
			throw new UnexpectedException(action);
		}

		return title;
	}
}
