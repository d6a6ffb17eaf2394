/*
 * Base activity that logs each lifecycle, window, panel and configuration callback it overrides
 * through Track.me under the "Activity" tag, then defers to AppCompatActivity, so behavior is
 * unchanged. Every override logs before calling super, so the line precedes the framework's work
 * for that callback. Overrides that return a value pass the superclass result through untouched.
 * Because trace reports getClass().getName(), subclasses show up under their own names.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import android.support.v7.app.AppCompatActivity;
import com.jalnetor.commons.diagnostic.Track;

public class DiagnosticActivity extends AppCompatActivity {

	/**
	 * The constructor is traced too, before onCreate. A new "ctor" line with a different hash
	 * therefore marks each new instance the framework creates.
	 */
	public DiagnosticActivity() {
		trace("ctor");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses such as AboutActivity run their layout helper and theme before calling
		// super.onCreate. This line therefore appears after that setup but before the framework's
		// own create work.
		trace("onCreate");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		trace("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		trace("onApplyThemeResource");
		super.onApplyThemeResource(theme, resid, first);
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		trace("onChildTitleChanged");
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		trace("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		trace("addContentView");
		super.addContentView(view, params);
	}

	@Override
	public void onContentChanged() {
		trace("onContentChanged");
		super.onContentChanged();
	}

	@Override
	protected void onDestroy() {
		trace("onDestroy");
		super.onDestroy();
	}

	@Override
	public View onCreatePanelView(int featureId) {
		trace("onCreatePanelView");
		return super.onCreatePanelView(featureId);
	}

	@Override
	public void onLowMemory() {
		trace("onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		trace("onPanelClosed");
		super.onPanelClosed(featureId, menu);
	}

	@Override
	protected void onPause() {
		trace("onPause");
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		trace("onPostCreate");
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		trace("onPostResume");
		super.onPostResume();
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		trace("onPreparePanel");
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	protected void onRestart() {
		trace("onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this only when there is saved state to restore. It therefore shows up in
		// the trace only for recreated instances, between onStart and onPostCreate.
		trace("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		trace("onResume");
		super.onResume();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		trace("onRetainCustomNonConfigurationInstance");
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		trace("onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		trace("onSearchRequested");
		return super.onSearchRequested();
	}

	@Override
	protected void onStart() {
		trace("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		trace("onStop");
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// This is called when the user leaves by their own choice, such as pressing Home. It lets
		// the log tell that case apart from being covered by another activity.
		trace("onUserLeaveHint");
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		trace("onWindowAttributesChanged");
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		trace("onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Each line has the class name and the hex hashCode, e.g.
	 * "[com.elmelia.activity.AboutActivity (1a2b3c)] onResume", so two instances of the same
	 * class can be told apart.
	 */
	private void trace(String message) {
		// hashCode is the Object identity hash unless a subclass overrides it.
		Track.me("Activity", "[%s (%s)] %s",  //
				getClass().getName(), //
				Integer.toHexString(hashCode()), //
				message);
	}

}
