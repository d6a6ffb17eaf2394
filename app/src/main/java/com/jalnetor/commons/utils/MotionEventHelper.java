/*
 * Masks a motion event's action to its low byte, dropping the pointer-index bits.
 */
package com.jalnetor.commons.utils;

import android.view.MotionEvent;

public class MotionEventHelper {

	private static final int ACTION_MASK = 0xFF;

	public static int getActionMasked(MotionEvent event) {
		return event.getAction() & ACTION_MASK;
	}
}
