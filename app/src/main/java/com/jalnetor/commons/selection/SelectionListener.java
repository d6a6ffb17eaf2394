package com.jalnetor.commons.selection;

import com.jalnetor.commons.callbacks.PairListener;

/**
 * Told the new selection start and end of an editor. MyEditText hands the selection to its
 * PairListeners as onSizeChanged, which here reaches onSelectionChanged.
 */
public interface SelectionListener extends PairListener {
	void onSelectionChanged(int selStart, int selEnd);

	@Override
	default void onSizeChanged(int selStart, int selEnd) {
		onSelectionChanged(selStart, selEnd);
	}
}
