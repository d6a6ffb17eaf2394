/*
 * Dialog that sends content, titles, the action bar and window features through an
 * AppCompatDelegate, so AppCompat widgets and themes work inside a plain Dialog. The delegate is
 * created on first use, and every forwarding method shares it. onCreate installs the delegate's
 * view factory before the platform creates the dialog, then lets the delegate create its own
 * state. A theme id of 0 is replaced by the current theme's dialogTheme attribute.
 */
package com.elmelia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.R;

public class ThemedDialog
		extends Dialog
		implements AppCompatCallback {
	/**
	 * Created by the first getDelegate call; all forwarding methods depend on this one instance.
	 */
	private AppCompatDelegate delegate;

	public ThemedDialog(Context context) {
		this(context, 0);
	}

	public ThemedDialog(Context context, int themeResId) {
		super(context, resolveThemeId(context, themeResId));
	}

	/**
	 * No theme id is passed, so resolveThemeId is not applied on this path.
	 */
	protected ThemedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	// Falls back to the theme's dialogTheme attribute when no theme is given.
	private static int resolveThemeId(Context context, int themeResId) {
		if (themeResId == 0) {
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
			// If the attribute is not found, resourceId stays 0, which Dialog treats as no
			// explicit theme.
			themeResId = outValue.resourceId;
		}
		return themeResId;
	}

	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	public boolean requestFeature(int featureId) {
		return getDelegate().requestWindowFeature(featureId);
	}

	public AppCompatDelegate getDelegate() {
		if (delegate == null) {
			// The dialog is passed as both the window owner and the callback, which is why the
			// class implements AppCompatCallback.
			delegate = AppCompatDelegate.create(this, this);
		}
		return delegate;
	}

	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate so that views inflated during creation go through
		// AppCompat.
		getDelegate().installViewFactory();
		super.onCreate(savedInstanceState);
		getDelegate().onCreate(savedInstanceState);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu selections go to onOptionsItemSelected, and featureId is ignored.
		return onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	public void onSupportActionModeFinished(ActionMode mode) {

	}

	public void onSupportActionModeStarted(ActionMode mode) {

	}

	/**
	 * Null lets the delegate start the action mode itself.
	 */
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		return null;
	}

	public void setContentView(@LayoutRes int layoutResID) {
		getDelegate().setContentView(layoutResID);
	}

	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		getDelegate().setContentView(view, layoutParams);
	}

	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);
		// The delegate takes text, so the resource is resolved here with the dialog's context.
		getDelegate().setTitle(getContext().getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getDelegate().setTitle(title);
	}
}
