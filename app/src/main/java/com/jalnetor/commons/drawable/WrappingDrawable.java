/*
 * Drawable that forwards drawing, bounds, state, padding, sizing, scheduling and most other calls
 * to a wrapped delegate, so the delegate does all the real work. Only setAlpha and
 * setColorFilter(ColorFilter) have empty bodies: alpha and ColorFilter objects set on the wrapper
 * never reach the delegate. setColorFilter(int, Mode) and clearColorFilter are forwarded. None of
 * the overrides call super, so the wrapper's own Drawable fields stay untouched.
 */
package com.jalnetor.commons.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class WrappingDrawable extends Drawable {
	/**
	 * Receives every forwarded call; assigned once in the constructor and never replaced.
	 */
	private Drawable delegate;

	public WrappingDrawable(final Drawable delegate) {
		this.delegate = delegate;
	}

	@Override
	public void clearColorFilter() {
		delegate.clearColorFilter();
	}

	@Override
	public void draw(final Canvas canvas) {
		delegate.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return delegate.getChangingConfigurations();
	}

	@Override
	public ConstantState getConstantState() {
		// Returns the delegate's state, so a drawable rebuilt from it is the delegate's kind, not
		// a WrappingDrawable.
		return delegate.getConstantState();
	}

	@Override
	public Drawable getCurrent() {
		return delegate.getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return delegate.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return delegate.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return delegate.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return delegate.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return delegate.getOpacity();
	}

	@Override
	public boolean getPadding(final Rect padding) {
		return delegate.getPadding(padding);
	}

	@Override
	public int[] getState() {
		return delegate.getState();
	}

	@Override
	public Region getTransparentRegion() {
		return delegate.getTransparentRegion();
	}

	@Override
	public void invalidateSelf() {
		delegate.invalidateSelf();
	}

	@Override
	public boolean isStateful() {
		return delegate.isStateful();
	}

	@Override
	public Drawable mutate() {
		// Returns whatever the delegate's mutate returns, not this wrapper.
		return delegate.mutate();
	}

	@Override
	public void scheduleSelf(final Runnable what, final long when) {
		delegate.scheduleSelf(what, when);
	}

	/**
	 * Empty: alpha set on the wrapper is not applied to the delegate.
	 */
	@Override
	public void setAlpha(final int alpha) {
	}

	/**
	 * Bounds go to the delegate only, so the wrapper's own bounds, as read through the final
	 * getBounds(), stay unchanged.
	 */
	@Override
	public void setBounds(final int left, final int top, final int right, final int bottom) {
		delegate.setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(final Rect bounds) {
		delegate.setBounds(bounds);
	}

	@Override
	public void setChangingConfigurations(final int configs) {
		delegate.setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(final int color, final PorterDuff.Mode mode) {
		delegate.setColorFilter(color, mode);
	}

	/**
	 * Empty, unlike the (int, Mode) overload above, which does forward.
	 */
	@Override
	public void setColorFilter(final ColorFilter cf) {
	}

	@Override
	public void setDither(final boolean dither) {
		delegate.setDither(dither);
	}

	@Override
	public void setFilterBitmap(final boolean filter) {
		delegate.setFilterBitmap(filter);
	}

	@Override
	public boolean setState(final int[] stateSet) {
		// The result reports whether the delegate's appearance changed; getState also reads from
		// the delegate.
		return delegate.setState(stateSet);
	}

	@Override
	public boolean setVisible(final boolean visible, final boolean restart) {
		return delegate.setVisible(visible, restart);
	}

	@Override
	public void unscheduleSelf(final Runnable what) {
		delegate.unscheduleSelf(what);
	}
}
