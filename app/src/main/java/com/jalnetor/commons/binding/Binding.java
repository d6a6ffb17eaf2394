/*
 * Wraps an optional Android view. While no view is attached, visibility, enabled state, tag and
 * listeners are held in fields, and setView pushes them onto the view once it arrives. When
 * detached, getView hands out a lazily created placeholder registered under "binding", so
 * Binder2.getBinding can find this binding from it. Clicks from the view go through performClick,
 * which checks the enabled state and then calls both listeners.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SynchronizedNestedCache;

public class Binding {
	public static final int VISIBLE = View.VISIBLE;
	public static final int INVISIBLE = View.INVISIBLE;
	public static final int GONE = View.GONE;

	protected View view;
	private BindingListener listener;
	private View.OnClickListener clickListener;
	private Object tag;
	private View generatedView;
	private int visibility = VISIBLE;
	private boolean enabled = true;

	/**
	 * AdapterView is skipped because it throws if setOnClickListener is called on it.
	 */
	private void attachClickListener() {
		if (!(view instanceof AdapterView))
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
	}

	/**
	 * The placeholder is created once and reused on later calls for as long as no real view is
	 * attached.
	 */
	private View ensureView() {
		if (null == generatedView) {
			generatedView = Binder2.createPlaceholderView();
			SynchronizedNestedCache.put(generatedView, "binding", this);
		}
		return generatedView;
	}

	public void setVisibility(int visibility) {
		// The field is always updated, even when a view exists, so getVisibility returns the last
		// requested value and not the view's current one.
		this.visibility = visibility;
		if (null != view)
			view.setVisibility(visibility);
	}

	public void bindActivityView(Activity activity, int id) {
		setView(CommonHelpers.findView(activity, id));
	}

	public void bindFragmentView(Fragment fragment, int id) {
		setView(CommonHelpers.findView(fragment, id));
	}

	public void setClickListener(View.OnClickListener clickLstnr) {
		clickListener = clickLstnr;
		if (hasView())
			attachClickListener();
	}

	protected void setView(View data) {
		view = data;
		// Listeners set before the view arrived are attached now. Visibility, enabled state and
		// any tag kept while detached are pushed to the new view, which must not be null.
		if (null != listener || null != clickListener)
			attachClickListener();
		view.setVisibility(visibility);
		view.setEnabled(enabled);
		if (null != tag)
			view.setTag(tag);
	}

	public void bindChildView(View view, int id) {
		setView(CommonHelpers.findView(view, id));
	}

	public void setListener(BindingListener listener) {
		this.listener = listener;
		if (hasView())
			attachClickListener();
	}

	public void setTag(Object tag) {
		// With a view attached, the tag goes only to the view, and getTag reads it back from
		// there.
		if (hasView())
			view.setTag(tag);
		else
			this.tag = tag;
	}

	/**
	 * A disabled binding ignores clicks. When enabled, the BindingListener runs first and the
	 * View.OnClickListener second. When detached, the second one receives the placeholder view.
	 */
	public void performClick() {
		if (isEnabled()) {
			if (null != listener)
				listener.onClick(this);
			if (null != clickListener)
				clickListener.onClick(getView());
		}
	}

	public void attachView(View view) {
		setView(view);
	}

	public void setEnabled(boolean value) {
		// Like setTag, this writes either to the view or to the field, and isEnabled reads from
		// the same place.
		if (hasView())
			view.setEnabled(value);
		else
			enabled = value;
	}

	protected Binding self() {
		return this;
	}

	// Getters

	public int getVisibility() {
		return visibility;
	}

	/**
	 * Requires an attached view.
	 */
	protected Context getContext() {
		return view.getContext();
	}

	protected boolean isViewNull() {
		return view == null;
	}

	protected boolean hasView() {
		return null != view;
	}

	public View getView() {
		return hasView() ? view : ensureView();
	}

	public boolean isEnabled() {
		return hasView() ? view.isEnabled() : enabled;
	}

	@SuppressWarnings("unchecked")
	public <T> T getTag() {
		return (T) (hasView() ? view.getTag() : tag);
	}
}
