/*
 * Shows a grid, taken from the layout id given at construction and backed by the given adapter,
 * and closes as soon as an item is clicked. The click listener calls selectItem, which records the
 * index, tells the optional SelectionModel and dismisses. Afterwards getSelectedItem returns the
 * adapter's item at that index, or null when nothing was picked.
 */
package com.jalnetor.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalnetor.IdResources;

public class FontSizeDialog extends Dialog {

	private FontSizeGridHolder gridHolder = new FontSizeGridHolder();
	private ListAdapter adapter;
	/**
	 * -1 marks no selection; it stays -1 if the dialog is closed by touching outside it.
	 */
	private int selectedIndex = -1;
	private SelectionModel selectionListener;
	private int layoutId;

	public FontSizeDialog(Context context, int _layoutId, ListAdapter _adapter) {
		super(context);
		adapter = _adapter;
		layoutId = _layoutId;
	}

	public Object getSelectedItem() {
		return selectedIndex == -1 ? null : adapter.getItem(selectedIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		setCanceledOnTouchOutside(true);

		// The grid must be looked up after setContentView, because before it findViewById has no
		// layout to search.
		bindGridView();
		bindItemClick();

		gridHolder.grid.setAdapter(adapter);
	}

	private void bindItemClick() {
		gridHolder.grid.setOnItemClickListener(new FontSizeItemClickListener(this));
	}

	protected void selectItem(int _index) {
		selectedIndex = _index;
		if (selectionListener != null) {
			// The model is updated before dismiss, while the dialog is still showing.
			selectionListener.select(_index);
		}
		dismiss();
	}

	private void bindGridView() {
		gridHolder.grid = (GridView) findViewById(IdResources.grid);
	}

	public void setSelectionListener(SelectionModel _selectionListener) {
		selectionListener = _selectionListener;
	}

}
