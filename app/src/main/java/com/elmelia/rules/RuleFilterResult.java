/*
 * Holds the outcome of one rule pass. It contains the move groups, the messages left in place, the
 * distinct notification settings and the pending move notifications.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RuleFilterResult<T> {
	public List<PathMessages<T>> moveGroups = new ArrayList<PathMessages<T>>();
	public List<T> remaining = new ArrayList<T>();
	public Set<NotificationSettings> actions = CollectionUtils.newSet();
	public List<PendingMove> moves = CollectionUtils.newList();

}
