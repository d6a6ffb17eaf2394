/*
 * Per-row swipe data kept on a row view under TAG: tray builder and open flag, panels, mark views,
 * moved views and bound position.
 */
package com.elmelia.swipe;

import android.view.View;
import android.widget.CheckBox;

import com.jalnetor.reflect.LayoutBuilder;

public class SwipeHolder {
	public final static String TAG = "swiping";
	public LayoutBuilder trayLayout;
	public boolean isOpen;

	public View leftPanel;
	public View rightPanel;

	public CheckBox checkBox;
	public View firstView;
	public View secondView;

	public View[] leftViews;

	public View[] rightViews;

	public int position;
}
