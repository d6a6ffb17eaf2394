/*
 * Records an attachment's id, local flag and local path, and compares such a snapshot with a
 * current attachment to decide whether its download status has moved.
 */
package com.elmelia.download;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.models.Attachment2;

public class DownloadStatus {
	public static DownloadStatus of(Attachment2 a) {
		DownloadStatus result = new DownloadStatus();
		result.attachmentId = a.id;
		result.completed = a.local;
		result.path = a.localPath;
		return result;
	}

	public int attachmentId;
	public boolean completed;
	public String path;

	// Returns true when the cached status still matches the attachment.
	public static boolean isStatusChanged(DownloadStatus s, Attachment2 a) {
		// Two nulls count as matching and exactly one null counts as changed. A mismatched id is
		// treated as a programming error and throws instead of returning.
		if (s == null && a == null) {
			return true;
		} else if (s != null && a != null) {
			if (CommonHelpers.notEquals(s.attachmentId, a.id)) {
				throw new UnexpectedException(String.format("%s, %s", s.attachmentId, a.id));
			}
			if (CommonHelpers.notEquals(s.completed, a.local)) {
				return false;
			}
			if (CommonHelpers.notEquals((Object) s.path, (Object) a.localPath)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
