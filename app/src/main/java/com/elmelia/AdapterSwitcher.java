/*
 * Shows one adapter view inside a container and lets a button open a popup built from a second
 * adapter. Picking a popup row swaps in the first adapter's view at the same position, then calls
 * the overridable onItemChosen hook, so the two adapters must line up position by position.
 */
package com.elmelia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.PositionListener;

public class AdapterSwitcher {

	private ViewGroup container;
	private ListAdapter adapter;
	private ListAdapter choiceAdapter;
	private View currentView;

	public AdapterSwitcher(int selectedIndex, View button, ViewGroup container, ListAdapter adapter,
			ListAdapter choiceAdapter) {
		this.container = container;
		this.adapter = adapter;
		this.choiceAdapter = choiceAdapter;

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoices(v);
			}
		});

		showView(selectedIndex);
	}

	private void showChoices(View button) {
		PositionListener listener = new PositionListener() {
			@Override
			public void onSelect(int position) {
				selectItem(position);
			}
		};
		OverflowPopup.showPopup(button, choiceAdapter, listener);
	}

	private void showView(int index) {
		// The previous view is passed back for reuse, so getView may return the same instance
		// filled with new content.
		currentView = adapter.getView(index, currentView, null);
		container.removeAllViews();
		container.addView(currentView);
	}

	protected void selectItem(int position) {
		showView(position);
		onItemChosen(position);
	}

	protected void onItemChosen(int position) {
	}

}
