/*
 * Wraps one Android view and offers chainable setters for its layout params, padding, text and
 * look, each returning the same builder. The constructor reads the view's current LayoutParams
 * once and keeps typed references to that one object. Setters then edit it in place, without
 * calling requestLayout. Each setter works only when the params or the view have the type it uses,
 * and text setters need a TextView. The addTo factories attach the view to its parent first, so it
 * already has params to edit.
 */
package com.jalnetor.layout;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;

public class ViewBuilder {
	/**
	 * Aliases for the platform's size, rule and orientation constants, so callers need only this
	 * class.
	 */
	public static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	public static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
	public static final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
	public static final int VERTICAL = LinearLayout.VERTICAL;
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

	public static ViewBuilder of(View o) {
		return new ViewBuilder(o);
	}

	/**
	 * Adds the view before wrapping it. ViewGroup.addView supplies default params when the view
	 * has none, so the constructor sees the parent's type. For example, a LinearLayout parent
	 * gives LinearLayout.LayoutParams, which setWeight needs.
	 */
	public static ViewBuilder addTo(ViewGroup parent, View o) {
		parent.addView(o);
		return of(o);
	}

	/**
	 * Same, with a parent builder whose view must be a ViewGroup or the cast fails.
	 */
	public static ViewBuilder addTo(ViewBuilder parent, View o) {
		((ViewGroup) parent.getView()).addView(o);
		return of(o);
	}

	/**
	 * Each instanceof test is separate, so one params object can fill several fields. A
	 * LinearLayout.LayoutParams also fills marginParams and layoutParams, while relativeParams
	 * stays null.
	 */
	public ViewBuilder(View o) {
		view = o;
		if (o instanceof TextView)
			textView = (TextView) o;

		LayoutParams lp = o.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams)
			relativeParams = (RelativeLayout.LayoutParams) CollectionUtils.cast(lp);

		if (lp instanceof LinearLayout.LayoutParams)
			linearParams = (LinearLayout.LayoutParams) CollectionUtils.cast(lp);

		// True for any non-null params. A view with no params leaves all four fields null.
		if (lp instanceof LayoutParams)
			layoutParams = (LayoutParams) CollectionUtils.cast(lp);

		if (lp instanceof MarginLayoutParams)
			marginParams = (MarginLayoutParams) CollectionUtils.cast(lp);
	}

	/**
	 * Sets every side to one value, in pixels, as MarginLayoutParams stores them. Needs
	 * margin-capable params.
	 */
	public ViewBuilder setMargins(int value) {
		marginParams.leftMargin = value;
		marginParams.topMargin = value;
		marginParams.rightMargin = value;
		marginParams.bottomMargin = value;
		return this;
	}

	public ViewBuilder setLeftMargin(int value) {
		marginParams.leftMargin = value;
		return this;
	}

	public ViewBuilder setTopMargin(int value) {
		marginParams.topMargin = value;
		return this;
	}

	public ViewBuilder setRightMargin(int value) {
		marginParams.rightMargin = value;
		return this;
	}

	public ViewBuilder setBottomMargin(int value) {
		marginParams.bottomMargin = value;
		return this;
	}

	/**
	 * Copies the Rect's fields as four margins, not as a rectangle: Rect(4, 8, 4, 8) gives left 4,
	 * top 8, right 4 and bottom 8.
	 */
	public ViewBuilder setMargins(Rect r) {
		marginParams.leftMargin = r.left;
		marginParams.topMargin = r.top;
		marginParams.rightMargin = r.right;
		marginParams.bottomMargin = r.bottom;
		return this;
	}

	/**
	 * Returns a new Rect on each call, so changing it does not change the margins.
	 */
	public Rect getMargins() {
		Rect r = new Rect();
		r.left = marginParams.leftMargin;
		r.top = marginParams.topMargin;
		r.right = marginParams.rightMargin;
		r.bottom = marginParams.bottomMargin;
		return r;
	}

	private View view;
	private TextView textView;
	/**
	 * Typed references to the same params object, set only in the constructor. Any of them may be
	 * null when the params lack that type.
	 */
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private ViewGroup.LayoutParams layoutParams;
	private MarginLayoutParams marginParams;

	public RelativeLayout.LayoutParams getRelativeParams() {
		return relativeParams;
	}

	/**
	 * Needs RelativeLayout params. The rule is added without an anchor view, so it suits
	 * parent-relative rules such as ALIGN_PARENT_RIGHT.
	 */
	public ViewBuilder addRule(int rule) {
		relativeParams.addRule(rule);
		return this;
	}

	/**
	 * Takes pixels or WRAP_CONTENT or MATCH_PARENT, written to the generic params.
	 */
	public ViewBuilder setWidth(int width) {
		layoutParams.width = width;
		return this;
	}

	public ViewBuilder setHeight(int height) {
		layoutParams.height = height;
		return this;
	}

	/**
	 * Padding goes straight to the view, so it works whatever the params are.
	 */
	public ViewBuilder setPadding(int value) {
		view.setPadding(value, value, value, value);
		return this;
	}

	public ViewBuilder setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
		return this;
	}

	/**
	 * Reads the other three sides back, so only one side changes.
	 */
	public ViewBuilder setPaddingLeft(int value) {
		view.setPadding(value, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder setPaddingTop(int value) {
		view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
		return this;
	}

	public ViewBuilder setPaddingRight(int value) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), value, view.getPaddingBottom());
		return this;
	}

	public ViewBuilder setPaddingBottom(int value) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), value);
		return this;
	}

	/**
	 * Casts the view, so it works only on LinearLayout views.
	 */
	public ViewBuilder setOrientation(int orientation) {
		((LinearLayout) view).setOrientation(orientation);
		return this;
	}

	/**
	 * The size presets chain setWidth and setHeight, so both need non-null params.
	 */
	public ViewBuilder wrapContent() {
		return setWidth(WRAP_CONTENT).
				setHeight(WRAP_CONTENT);
	}

	public ViewBuilder wrapWidthFillHeight() {
		return setWidth(WRAP_CONTENT).
				setHeight(MATCH_PARENT);
	}

	public ViewBuilder fillWidthWrapHeight() {
		return setWidth(MATCH_PARENT).
				setHeight(WRAP_CONTENT);
	}

	public ViewBuilder fillParent() {
		return setWidth(MATCH_PARENT).
				setHeight(MATCH_PARENT);
	}

	public ViewBuilder setText(CharSequence value) {
		textView.setText(value);
		return this;
	}

	/**
	 * An unchecked cast to the type the caller expects. A wrong type fails where the caller uses
	 * the result, not here.
	 */
	@SuppressWarnings("unchecked")
	public <TView extends View> TView getView() {
		return (TView) view;
	}

	@SuppressWarnings("unchecked")
	public <TView extends ViewGroup> TView getViewGroup() {
		return (TView) view;
	}

	public ViewBuilder setTextColor(int value) {
		textView.setTextColor(value);
		return this;
	}

	/**
	 * The size is in density-independent pixels, which do not follow the user's font scale.
	 */
	public ViewBuilder setTextSizeDip(int value) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
		return this;
	}

	/**
	 * The size is in scaled pixels, which follow the user's font scale.
	 */
	public ViewBuilder setTextSizeSp(int value) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
		return this;
	}

	/**
	 * The one-argument platform call treats the value as scaled pixels, like setTextSizeSp.
	 */
	public ViewBuilder setTextSize(int value) {
		textView.setTextSize(value);
		return this;
	}

	public ViewBuilder setHint(CharSequence value) {
		textView.setHint(value);
		return this;
	}

	/**
	 * Only for children of a LinearLayout, where weight shares out the parent's spare space.
	 */
	public ViewBuilder setWeight(float value) {
		linearParams.weight = value;
		return this;
	}

	public ViewBuilder setSingleLine(boolean value) {
		textView.setSingleLine(value);
		return this;
	}

	/**
	 * Places content inside the TextView, unlike setLayoutGravity, which places the view within
	 * its LinearLayout parent.
	 */
	public ViewBuilder setGravity(int value) {
		textView.setGravity(value);
		return this;
	}

	public ViewBuilder setLayoutGravity(int value) {
		linearParams.gravity = value;
		return this;
	}

	public ViewBuilder setBackgroundColor(int value) {
		view.setBackgroundColor(value);
		return this;
	}

	/**
	 * Takes a resource id, not a color value.
	 */
	public ViewBuilder setBackgroundResource(int value) {
		view.setBackgroundResource(value);
		return this;
	}

	/**
	 * Casts the view, so it works only on ImageView views.
	 */
	public ViewBuilder setScaleType(ScaleType value) {
		((ImageView) view).setScaleType(value);
		return this;
	}

	public ViewBuilder setId(int value) {
		view.setId(value);
		return this;
	}

	public ViewBuilder setMinimumHeight(int value) {
		view.setMinimumHeight(value);
		return this;
	}
}
