/*
 * An EditText that passes every selection change, as start and end, to its registered PairListener
 * objects. It also remembers which context menu item id the platform is handling.
 * getContextMenuItemId returns that id during the call and -1 once the call returns or throws, so
 * listeners called during the handling can tell which menu action caused it.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalnetor.commons.callbacks.PairListener;

import java.util.ArrayList;

public class MyEditText extends EditText {

	private ArrayList<PairListener> selectionListeners;
	/**
	 * Starts at 0 for a new view, not -1; it becomes -1 only after the first menu item has been
	 * handled.
	 */
	private int contextMenuItemId;

	public MyEditText(Context context) {
		super(context);
		selectionListeners = new ArrayList<PairListener>();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectionListeners = new ArrayList<PairListener>();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		selectionListeners = new ArrayList<PairListener>();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// May be called from the super constructor before the list exists
		if (selectionListeners != null) {
			for (PairListener selectionListener : selectionListeners) {
				selectionListener.onSizeChanged(selStart, selEnd);
			}
		}
	}

	public void addSelectionListener(PairListener selectionListener) {
		// Listeners are called in the order added; a listener added twice is called twice.
		selectionListeners.add(selectionListener);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		contextMenuItemId = id;
		try {
			return super.onTextContextMenuItem(id);
		} finally {
			contextMenuItemId = -1;
		}
	}

	public int getContextMenuItemId() {
		return contextMenuItemId;
	}
}
