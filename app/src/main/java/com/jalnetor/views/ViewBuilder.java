/*
 * Wraps one View and applies layout params, padding, background, text and image settings to it
 * through chained calls. The static add methods attach a child to its parent first, so later size
 * or margin calls edit the params the parent supplied. Calls that cast the view or its params
 * throw ClassCastException when the view or its parent's layout is of another kind.
 */
package com.jalnetor.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds a view tree in code: each call sets one property of the wrapped view and returns this, so
 * calls chain. A child added through add or child gets the default layout params of its parent; a
 * view built without a parent gets margin params when a size is first set.
 */
public class ViewBuilder {
	/**
	 * The only state. Every call reads or changes this view, so a builder never switches to
	 * another view.
	 */
	private final View view;

	public ViewBuilder(View view) {
		this.view = view;
	}

	public static ViewBuilder of(View view) {
		return new ViewBuilder(view);
	}

	/**
	 * Adding the child first matters. params() then finds the parent's params instead of creating
	 * plain margin params, so the weight and alignParentBottom casts can succeed.
	 */
	public static ViewBuilder add(ViewGroup parent, View child) {
		parent.addView(child);
		return of(child);
	}

	/**
	 * parent must wrap a ViewGroup, or getViewGroup throws ClassCastException.
	 */
	public static ViewBuilder add(ViewBuilder parent, View child) {
		return add(parent.getViewGroup(), child);
	}

	public static ViewBuilder child(ViewBuilder parent, View child) {
		return add(parent, child);
	}

	/**
	 * This is an unchecked cast to whatever type the caller assigns the result to. A wrong target
	 * type throws ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T view() {
		return (T) view;
	}

	public <T extends View> T getView() {
		return view();
	}

	public ViewGroup getViewGroup() {
		return (ViewGroup) view;
	}

	public Context getContext() {
		return view.getContext();
	}

	public Context context() {
		return getContext();
	}

	public int getChildCount() {
		return getViewGroup().getChildCount();
	}

	/**
	 * Gives a view without params WRAP_CONTENT margin params and stores them on it. Existing
	 * params are returned as they are and edited in place.
	 */
	private ViewGroup.LayoutParams params() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
		}
		return lp;
	}

	/**
	 * Throws ClassCastException when the view's params do not extend MarginLayoutParams.
	 */
	private ViewGroup.MarginLayoutParams margins() {
		return (ViewGroup.MarginLayoutParams) params();
	}

	/**
	 * Setting the same params object again makes the view request a new layout. Without this step,
	 * in-place edits to width, height, weight, margins or rules would not take effect.
	 */
	private void relayout() {
		view.setLayoutParams(view.getLayoutParams());
	}

	public ViewBuilder width(int width) {
		params().width = width;
		relayout();
		return this;
	}

	public ViewBuilder height(int height) {
		params().height = height;
		relayout();
		return this;
	}

	/**
	 * Sets width and then height, and each setter runs its own relayout.
	 */
	public ViewBuilder wrapContent() {
		return width(ViewGroup.LayoutParams.WRAP_CONTENT).height(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ViewBuilder fillParent() {
		return width(ViewGroup.LayoutParams.MATCH_PARENT).height(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public ViewBuilder fillWidth() {
		return width(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Needs a view laid out in a LinearLayout.
	 */
	public ViewBuilder weight(float weight) {
		((LinearLayout.LayoutParams) params()).weight = weight;
		relayout();
		return this;
	}

	/**
	 * Sets all four sides. marginTop, marginBottom and indent then change one side each and keep
	 * the others.
	 */
	public ViewBuilder margin(int value) {
		margins().setMargins(value, value, value, value);
		relayout();
		return this;
	}

	public ViewBuilder marginTop(int value) {
		margins().topMargin = value;
		relayout();
		return this;
	}

	public ViewBuilder marginBottom(int value) {
		margins().bottomMargin = value;
		relayout();
		return this;
	}

	/**
	 * Moves the view right by the given left margin.
	 */
	public ViewBuilder indent(int value) {
		margins().leftMargin = value;
		relayout();
		return this;
	}

	/**
	 * Needs a view laid out in a RelativeLayout.
	 */
	public ViewBuilder alignParentBottom() {
		((RelativeLayout.LayoutParams) params()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relayout();
		return this;
	}

	/**
	 * Needs a LinearLayout view.
	 */
	public ViewBuilder orientation(int orientation) {
		((LinearLayout) view).setOrientation(orientation);
		return this;
	}

	/**
	 * Gravity of the content: the text of a TextView, the children of a linear or relative layout.
	 */
	public ViewBuilder gravity(int gravity) {
		// Views of any other type are left unchanged. The TextView check comes first, so a
		// TextView subclass takes the text-gravity path.
		if (view instanceof TextView) {
			((TextView) view).setGravity(gravity);
		} else if (view instanceof LinearLayout) {
			((LinearLayout) view).setGravity(gravity);
		} else if (view instanceof RelativeLayout) {
			((RelativeLayout) view).setGravity(gravity);
		}
		return this;
	}

	public ViewBuilder padding(int value) {
		view.setPadding(value, value, value, value);
		return this;
	}

	/**
	 * Each single-side setter passes the current values of the other three sides, so only that one
	 * side changes.
	 */
	public ViewBuilder paddingLeft(int value) {
		view.setPadding(value, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder paddingTop(int value) {
		view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder paddingRight(int value) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), value, view.getPaddingBottom());
		return this;
	}

	public ViewBuilder paddingBottom(int value) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), value);
		return this;
	}

	/**
	 * An int here is always a resource id, not a color. Colors go through backgroundColor.
	 */
	public ViewBuilder background(int resId) {
		return backgroundResource(resId);
	}

	/**
	 * setBackgroundDrawable is deprecated, and the annotation keeps its warning off.
	 */
	@SuppressWarnings("deprecation")
	public ViewBuilder background(Drawable drawable) {
		view.setBackgroundDrawable(drawable);
		return this;
	}

	public ViewBuilder backgroundResource(int resId) {
		view.setBackgroundResource(resId);
		return this;
	}

	public ViewBuilder backgroundColor(int color) {
		view.setBackgroundColor(color);
		return this;
	}

	/**
	 * Needs a TextView, as do textColor, textSize and textStyle.
	 */
	public ViewBuilder text(CharSequence text) {
		((TextView) view).setText(text);
		return this;
	}

	public ViewBuilder textColor(int color) {
		((TextView) view).setTextColor(color);
		return this;
	}

	/**
	 * Size in scaled pixels.
	 */
	public ViewBuilder textSize(int size) {
		((TextView) view).setTextSize(size);
		return this;
	}

	/**
	 * A Typeface style: 0 normal, 1 bold, 2 italic.
	 */
	public ViewBuilder textStyle(int style) {
		TextView textView = (TextView) view;
		// Passing the current typeface keeps its family and applies only the given style.
		textView.setTypeface(textView.getTypeface(), style);
		return this;
	}

	public ViewBuilder onClick(View.OnClickListener listener) {
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * Needs an ImageView, as do imageResource and scaleType.
	 */
	public ViewBuilder image(Drawable drawable) {
		((ImageView) view).setImageDrawable(drawable);
		return this;
	}

	public ViewBuilder imageResource(int resId) {
		((ImageView) view).setImageResource(resId);
		return this;
	}

	public ViewBuilder scaleType(ImageView.ScaleType scaleType) {
		((ImageView) view).setScaleType(scaleType);
		return this;
	}
}
