/*
 * Debug helpers for avatar rendering: lazily built, shared placeholder and default avatar
 * drawables, plus a dump and a reset of the timing counters declared as public fields on
 * TimingCounters. Counters are found by reflection, so any new public field of that type shows up
 * in the flat listing with no change here. The structured listing names specific timers instead.
 * Its nesting comes from a static indent string that indentIn grows and indentOut shrinks; the
 * calls in dump are balanced, so indent is empty again when it ends.
 */
package com.elmelia.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.reflect.FieldAccessor;
import com.elmelia.activity.messageslist.ListEntry;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.helpers.AppHelper;

import java.lang.reflect.Field;
import java.util.List;

public class AvatarDebugCounters {
	/**
	 * Each drawable is built once on first request and then shared by every caller.
	 */
	private static ShapeDrawable placeholderDrawable;
	private static ShapeDrawable defaultDrawable;

	private static String indent = "";
	/**
	 * The width that indentIn appends to indent and indentOut strips from it.
	 */
	private static String indentStep = "    ";

	public static Drawable getPlaceholderDrawable() {
		if (placeholderDrawable == null) {
			placeholderDrawable = new ShapeDrawable(AppHelper.createLetterAvatar("?", Color.GRAY));
		}
		return placeholderDrawable;
	}

	private static void appendCounter(StringBuilder sb, MessageBody2 counter) {
		// Looks for the reflected entry holding this exact counter object, so its field name can
		// be printed. A counter that no field holds prints nothing, and one held by two fields
		// prints twice.
		for (ListEntry i : collectCounters()) {
			if (i.content == counter) {
				// Nanoseconds are divided by 1E06 to give milliseconds, so 2500000 ns prints as
				// time: 2.50 ms.
				Utils.appendLineFormatted(sb, "  %s{ time: %.2f ms, count: %s, name: %s }", new Object[] { indent, i.content.getElapsedNanos() / 1E06F, i.content.getCount(), i.title });
			}
		}
	}

	public static Drawable getDefaultDrawable() {
		if (defaultDrawable == null) {
			defaultDrawable = new ShapeDrawable(AppHelper.createAvatarShape());
		}
		return defaultDrawable;
	}

	public static void dump() {
		StringBuilder sb = new StringBuilder();

		// First section: every counter, unindented, in the order getFields returns them.
		Utils.appendLineFormatted(sb, "AvatarCounters {", new Object[0]);
		for (ListEntry i : collectCounters()) {
			Utils.appendLineFormatted(sb, "  { time: %.2f ms, count: %s, name: %s }", new Object[] { i.content.getElapsedNanos() / 1E06F, i.content.getCount(), i.title });
		}
		Utils.appendLineFormatted(sb, "}", new Object[0]);

		Utils.appendLineFormatted(sb, "Structured {", new Object[0]);

		// Second section: a fixed subset printed as a tree. Depth follows the indentIn and
		// indentOut calls, not the source indentation, and peaks at five steps around shapeTimer.
		appendCounter(sb, TimingCounters.outerTimer);
		indentIn();
			appendCounter(sb, TimingCounters.middleTimer);
			indentIn();
				appendCounter(sb, TimingCounters.innerTimer);
				indentIn();
					appendCounter(sb, TimingCounters.innerFirstTimer);
					appendCounter(sb, TimingCounters.innerSecondTimer);
					indentOut();
				appendCounter(sb, TimingCounters.middleStepTimer);
				appendCounter(sb, TimingCounters.avatarLookupTimer);
				indentIn();
					appendCounter(sb, TimingCounters.avatarLoadTimer);
					indentIn();
							appendCounter(sb, TimingCounters.loadFirstTimer);
							appendCounter(sb, TimingCounters.loadSecondTimer);
							indentOut();
						indentOut();
				appendCounter(sb, TimingCounters.setAvatarTimer);
				indentIn();
						appendCounter(sb, TimingCounters.letterTimer);
					appendCounter(sb, TimingCounters.drawableLookupTimer);
					indentIn();
							appendCounter(sb, TimingCounters.drawableCreateTimer);
							indentIn();
								appendCounter(sb, TimingCounters.shapeTimer);
								indentOut();
							indentOut();
					appendCounter(sb, TimingCounters.refreshDisplayTimer);
					appendCounter(sb, TimingCounters.updateBackgroundTimer);
					indentOut();
				indentOut();
			indentOut();
		Utils.appendLineFormatted(sb, "}", new Object[0]);

		System.out.println(sb);
	}

	public static void reset() {
		// Resets every counter found by reflection, not just the ones in the structured listing.
		for (ListEntry i : collectCounters()) {
			i.content.reset();
		}

		System.out.println("AvatarCounters.reset()");
	}

	private static String indentIn() {
		// Adds one step, so four spaces become eight.
		return indent = Utils.concat(indent, indentStep);
	}

	private static String indentOut() {
		return indent = Utils.removeSuffix(indent, indentStep);
	}

	// Collects every public counter field of TimingCounters together with its field name.
	private static List<ListEntry> collectCounters() {
		List<ListEntry> all = Utils.newArrayList();

		for (Field i : TimingCounters.class.getFields()) {
			// Only fields whose declared type is exactly MessageBody2 are taken; a field declared
			// with a subclass type is skipped.
			if (i.getType() == MessageBody2.class) {
				ListEntry e = new ListEntry();
				e.content = (MessageBody2) FieldAccessor.getValue(null, i);
				e.title = i.getName();

				all.add(e);
			}
		}

		return all;
	}
}
