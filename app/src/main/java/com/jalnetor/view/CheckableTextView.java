/*
 * TextView with a checked state that adds state_checked to its drawable state, so state-list
 * drawables and colors can react to it; every Checkable call goes through a CheckedStateHelper
 * created on first use.
 */
package com.jalnetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableTextView extends TextView implements Checkable {
	private CheckedStateHelper state;

	public CheckableTextView(Context context) {
		super(context);
	}

	public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The anonymous subclass exists to reach View's protected mergeDrawableStates on the helper's
	 * behalf.
	 */
	private CheckedStateHelper getState() {
		if (state == null)
			state = new CheckedStateHelper(this) {

				@Override
				protected void mergeStates(int[] baseState, int[] additionalState) {
					mergeDrawableStates(baseState, additionalState);
				}
			};
		return state;
	}

	@Override
	public boolean isChecked() {
		return getState().isChecked();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// extraSpace + 1 reserves the slot that mergeDrawableStates fills with state_checked.
		return getState().onCreateDrawableState(super.onCreateDrawableState(extraSpace + 1));
	}

	@Override
	public void setChecked(boolean checked) {
		getState().setChecked(checked);
	}

	@Override
	public void toggle() {
		getState().toggle();
	}
}
