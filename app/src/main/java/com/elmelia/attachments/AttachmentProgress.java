/*
 * Holds either a transferred byte count or a finished flag for one transfer, and turns it into a
 * display percentage.
 */
package com.elmelia.attachments;

public class AttachmentProgress {
	public long bytes;
	public boolean finished;

	public AttachmentProgress() {
	}

	public AttachmentProgress(long bytes) {
		this.bytes = bytes;
	}

	public AttachmentProgress(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Finished or a zero size gives 100, which also avoids dividing by zero. Otherwise the long
	 * result is capped at 99: 50 of 200 bytes gives 25, and 300 of 200 gives 99 until finished is
	 * set.
	 */
	public int percentOf(int size) {
		int percent;
		if (finished || size == 0) {
			percent = 100;
		} else {
			long percent_2 = 100 * bytes / size;
			percent_2 = Math.min(99, percent_2);
			percent = (int) percent_2;
		}
		return percent;
	}
}
