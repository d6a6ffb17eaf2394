/*
 * Shows a titleless dialog with two tabs that share one GridView and one SmileAdapter, each tab
 * pointing the adapter at a different SmileSet. A tab change runs onTabChanged, which sets
 * currentSet and refreshes the adapter. A cell click runs selectSmile, which marks the index in
 * the current set's selection model, records it and dismisses. getSelectedItem then returns the
 * item at that index from the set that was showing, or null if no cell was clicked.
 */
package com.jalnetor.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.jalnetor.IdResources;
import com.jalnetor.LayoutResources;

public class SmileDialog extends Dialog implements OnTabChangeListener {

	private GridHolder gridHolder = new GridHolder();
	private SmileAdapter adapter;
	private int selectedIndex = -1;
	private TabHost tabHost;

	public SmileDialog(Context context, SmileAdapter _adapter) {
		super(context);
		adapter = _adapter;
	}

	public Object getSelectedItem() {
		return selectedIndex == -1 ? null : adapter.getItem(selectedIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; the platform rejects it once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.editor_smiles_grid);
		setCanceledOnTouchOutside(true);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup is required before addTab when the TabHost is looked up with findViewById.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);

		addTab("a", SmileSets.GOOGLE_FONTS_1.tabIcon);
		addTab("b", SmileSets.GOOGLE_FONTS_2.tabIcon);

		bindGridView();
		bindItemClick();

		adapter.setSmileSet(SmileSets.GOOGLE_FONTS_1);
		gridHolder.grid.setAdapter(adapter);

		// Switch tabs so that onTabChanged runs for the first tab.
		tabHost.setCurrentTab(1);
		// Passing through tab 1 and back makes currentSet the first set before any click can reach
		// selectSmile, which reads it.
		tabHost.setCurrentTab(0);

	}

	private void addTab(String _tag, int _tabIconId) {

		TabSpec tab;
		tab = tabHost.newTabSpec(_tag);
		// Both tabs name the same grid id as their content, so one grid serves both tabs and only
		// the adapter's data changes.
		tab.setContent(IdResources.grid);
		tab.setIndicator(null, getTabIcon(_tabIconId));
		tabHost.addTab(tab);
	}

	private Drawable getTabIcon(int tabIconId) {
		return getContext().getResources().getDrawable(tabIconId);
	}

	private void bindItemClick() {
		gridHolder.grid.setOnItemClickListener(new SmileItemClickListener(this));
	}

	protected void selectSmile(int _index) {
		currentSet.selectionModel.select(_index);
		selectedIndex = _index;
		dismiss();
	}

	private void bindGridView() {
		gridHolder.grid = (GridView) findViewById(IdResources.grid);
	}

	/**
	 * Null until onTabChanged first runs; the tab switch in onCreate sets it.
	 */
	private SmileSet currentSet;

	@Override
	public void onTabChanged(String tabId) {
		if ("a".equals(tabId)) {
			currentSet = SmileSets.GOOGLE_FONTS_1;
		} else if ("b".equals(tabId)) {
			currentSet = SmileSets.GOOGLE_FONTS_2;
		}
		adapter.setSmileSet(currentSet);
		adapter.notifyDataSetChanged();
	}

}
