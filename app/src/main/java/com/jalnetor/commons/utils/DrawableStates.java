/*
 * Adds or removes one value in a Drawable's state array by building a changed copy and setting it
 * back. The array helpers return the input unchanged when there is nothing to do, so appending
 * never adds a value that is already there.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;

public class DrawableStates {
	public static void addDrawableState(Drawable d, int state) {
		int[] states = d.getState();
		states = appendState(states, state);
		d.setState(states);
	}

	public static void removeDrawableState(Drawable d, int state) {
		int[] states = d.getState();
		states = removeState(states, state);
		d.setState(states);
	}

	/**
	 * Linear scan that stops at the first match; an empty array gives false.
	 */
	public static boolean containsState(int[] arrstate, int state) {
		boolean contains = false;
		for (int s : arrstate) {
			if (s == state) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * If the state is already present, the same array is returned. Otherwise it returns a copy one
	 * longer with the state at the end, e.g. {a, b} plus c gives {a, b, c}.
	 */
	public static int[] appendState(int[] arrstate, int state) {
		if (!containsState(arrstate, state)) {
			int[] newArr = new int[arrstate.length + 1];
			for (int i = 0; i < arrstate.length; i++) {
				newArr[i] = arrstate[i];
			}
			newArr[newArr.length - 1] = state;
			arrstate = newArr;
		}
		return arrstate;
	}

	/**
	 * Drops only the first match and shifts the rest down. For {a, b, c} minus b, i=0 copies a,
	 * then from i=1 each read is one slot ahead, giving {a, c}. The containsState check guarantees
	 * a match, so reads never run past the input. A second copy of the value remains.
	 */
	public static int[] removeState(int[] arrstate, int state) {
		if (containsState(arrstate, state)) {
			int[] newArr = new int[arrstate.length - 1];
			boolean found = false;
			for (int i = 0; i < newArr.length; i++) {
				if (arrstate[i] == state) {
					found = true;
				}
				newArr[i] = arrstate[i + (found ? 1 : 0)];
			}
			arrstate = newArr;
		}
		return arrstate;
	}
}
