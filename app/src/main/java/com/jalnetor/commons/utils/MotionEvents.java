/*
 * Reads the action of a MotionEvent without its pointer index and names it, falling back to the
 * number when no constant matches.
 */
package com.jalnetor.commons.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

public class MotionEvents {
	private static final int BYTE_MASK = 255;

	/**
	 * Keeps the low eight bits of getAction(), dropping the pointer index stored above them.
	 * Example: a second pointer going down reports 0x105, which masks to 5, ACTION_POINTER_DOWN.
	 */
	public static int getActionMasked(MotionEvent event) {
		return event.getAction() & BYTE_MASK;
	}

	@SuppressLint("InlinedApi")
	public static String actionToString(MotionEvent event) {
		int action = getActionMasked(event);
		// Several constants share a value; the first matching branch wins.
		if (action == MotionEvent.ACTION_CANCEL) {
			return "ACTION_CANCEL";
		} else if (action == MotionEvent.ACTION_DOWN) {
			return "ACTION_DOWN";
		} else if (action == MotionEvent.ACTION_HOVER_ENTER) {
			return "ACTION_HOVER_ENTER";
		} else if (action == MotionEvent.ACTION_HOVER_EXIT) {
			return "ACTION_HOVER_EXIT";
		} else if (action == MotionEvent.ACTION_HOVER_MOVE) {
			return "ACTION_HOVER_MOVE";
		} else if (action == MotionEvent.ACTION_MASK) {
			return "ACTION_MASK";
		} else if (action == MotionEvent.ACTION_MOVE) {
			return "ACTION_MOVE";
		} else if (action == MotionEvent.ACTION_OUTSIDE) {
			return "ACTION_OUTSIDE";
		} else if (action == MotionEvent.ACTION_POINTER_1_DOWN) {
			return "ACTION_POINTER_1_DOWN";
		} else if (action == MotionEvent.ACTION_POINTER_1_UP) {
			return "ACTION_POINTER_1_UP";
		} else if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
			return "ACTION_POINTER_2_DOWN";
		} else if (action == MotionEvent.ACTION_POINTER_2_UP) {
			return "ACTION_POINTER_2_UP";
		} else if (action == MotionEvent.ACTION_POINTER_3_DOWN) {
			return "ACTION_POINTER_3_DOWN";
		} else if (action == MotionEvent.ACTION_POINTER_3_UP) {
			return "ACTION_POINTER_3_UP";
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			return "ACTION_POINTER_DOWN";
		} else if (action == MotionEvent.ACTION_POINTER_ID_MASK) {
			return "ACTION_POINTER_ID_MASK";
		} else if (action == MotionEvent.ACTION_POINTER_ID_SHIFT) {
			return "ACTION_POINTER_ID_SHIFT";
		} else if (action == MotionEvent.ACTION_POINTER_INDEX_MASK) {
			return "ACTION_POINTER_INDEX_MASK";
		} else if (action == MotionEvent.ACTION_POINTER_INDEX_SHIFT) {
			return "ACTION_POINTER_INDEX_SHIFT";
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			return "ACTION_POINTER_UP";
		} else if (action == MotionEvent.ACTION_SCROLL) {
			return "ACTION_SCROLL";
		} else if (action == MotionEvent.ACTION_UP) {
			return "ACTION_UP";
		} else {
			// An action matching no branch is shown by its number.
			return "ACTION_" + action;
		}
	}
}
