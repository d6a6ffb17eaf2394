/*
 * Mutable holder of one item's display fields and flags, with toArray turning a list of them into
 * a typed array.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class MessageSummary {
	public String label;
	public String value;
	public String color;
	public String icon;
	public int order;
	public String group;
	public String tooltip;

	public boolean checked;
	public boolean enabled;
	public boolean visible;

	public static MessageSummary[] toArray(List<MessageSummary> list) {
		return CommonHelpers.toArray(list, MessageSummary.class);
	}
}
