/*
 * Output of rule matching: messages grouped by move target, messages left in place, notification
 * settings to show, and per-move notifications.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RuleResult<T> {
	public List<KeyedGroup<T>> groups = new ArrayList<KeyedGroup<T>>();
	public List<T> remaining = new ArrayList<T>();
	public Set<AccountRules> notifications = CollectionUtils.newSet();	
	public List<MoveTask> moves = CollectionUtils.newList();
}
