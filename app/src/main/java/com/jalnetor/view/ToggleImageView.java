/*
 * ImageView that flips its checked state on each click and exposes it as state_checked in its
 * drawable state, through a CheckedStateHelper created on first use, the same way as
 * CheckableTextView.
 */
package com.jalnetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class ToggleImageView extends ImageView implements Checkable {
	private CheckedStateHelper state;

	public ToggleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToggleImageView(Context context) {
		super(context);
	}

	public ToggleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The anonymous subclass forwards to View's protected mergeDrawableStates, which the helper
	 * cannot call itself.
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
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested for the state_checked entry the helper may merge in.
		return getState().onCreateDrawableState(super.onCreateDrawableState(extraSpace + 1));
	}

	@Override
	public boolean performClick() {
		// Toggling before super.performClick means click listeners see the new state.
		toggle();
		return super.performClick();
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
