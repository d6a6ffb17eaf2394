/*
 * Queue entry pairing a payload with its creation time, used for ordering.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.Timestamps;

class QueueItem {
	public Object payload;
	public long timestamp;

	QueueItem(PriorityWorkQueue owner_) {
		timestamp = Timestamps.now();
	}
}
