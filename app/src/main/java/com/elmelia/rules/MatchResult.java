package com.elmelia.rules;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;

import java.util.List;
import java.util.Set;

/**
 * Outcome of RuleMatcher2.classifyMessages; every collection is non-null after construction.
 */
public class MatchResult<T> {
	public List<PathMessages<T>> pathGroups; // Messages grouped by target path.
	/**
	 * Includes auto-responded messages, which are also listed as FilterRows in moves.
	 */
	public List<T> messages; // Messages that are not moved.
	public Set<NotificationChannels> channelSettings; // New message channel
														// settings.
	public List<PendingNotification> notifications; // Notifications that will
													// be shown.
	public List<FilterRow> moves;

	@SuppressWarnings("unchecked")
	public MatchResult() {
		pathGroups = (List<PathMessages<T>>) (Object) newArrayList();
		messages = newArrayList();
		channelSettings = newHashSet();
		notifications = newArrayList();
		moves = newArrayList();
	}
}
