/*
 * Builds one Channel trace line per task, choosing the fields by task type; nothing is built
 * unless Channel tracing is enabled.
 */
package com.elmelia.dispatch;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.Task;
import com.elmelia.TaskType;

public class NotificationLog {
	public static void logNotification(String tag, String senderName, Task n) {
		if (Track.isEnabled("Channel")) {
			String sLog = null;

			// A null task is still logged, with its type shown as null.
			if (n == null) {
				sLog = String.format("%s %s, type = %s", tag, senderName, (Object) null);
			} else if (n.error != null) {
				sLog = String.format("%s %s, type = %s, exception = %s (%s)", tag, senderName, n.type,
						ExceptionUtils2.describe(n.error), n.error.getClass().getName());

				CommandFactory.trackError(n);
			} else if (n.type == TaskType.Refresh) {
				sLog = String.format("%s %s, type = %s", tag, senderName, n.type);
			} else if (n.type == TaskType.Headers) {
				sLog = String.format("%s %s, type = %s, msgno = %s, index = %s, subject = %s", tag, senderName, n.type,
						n.errorCode, n.index, n.subject);
			} else if (n.type == TaskType.GetFolders) {
				// A null items array logs as count 0 instead of failing.
				sLog = String.format("%s %s, type = %s, path = %s, count = %s", tag, senderName, n.type, n.tag,
						n.items != null ? n.items.length : 0);
			} else if (n.type == TaskType.CreateFolder || n.type == TaskType.DeleteFolder
					|| n.type == TaskType.RenameFolder) {
				sLog = String.format("%s %s, type = %s, path = %s, name = %s", tag, senderName, n.type, n.tag,
						n.callback);
			} else if (n.type == TaskType.OpenFolder) {
				sLog = String.format("%s %s, type = %s, messagesCount = %s, path = %s", tag, senderName, n.type,
						n.totalCount, n.tag);
			} else if (n.type == TaskType.LoadMore) {
				sLog = String.format("%s %s, type = %s, path = %s, countToLoad = %s", tag, senderName, n.type,
						n.tag, n.retryCount);
			} else {
				// Types without their own branch get only sender and type, the same as Refresh.
				sLog = String.format("%s %s, type = %s", tag, senderName, n.type);
			}

			Track.it(sLog, "Channel");
		}
	}
}
