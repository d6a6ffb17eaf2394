package com.elmelia.search;

/**
 * Something queued by its creation time; ThumbnailQueue takes the oldest first.
 */
public interface Timestamped {
	long getTimestamp();
}
