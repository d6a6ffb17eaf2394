/*
 * Flag whose value is set directly; it is the leaf that composite flags observe.
 */
package com.elmelia.flags;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class SettableFlag implements ObservableFlag {
	private boolean value;
	private List<FlagListener> listeners;

	public SettableFlag() {
		listeners = CommonHelpers.newArrayList();
	}

	@Override
	public boolean getValue() {
		return value;
	}

	@Override
	public void addListener(final FlagListener l) {
		listeners.add(l);
	}

	/**
	 * Listeners are notified on every call, even when the value does not change; the composite
	 * flags filter repeats themselves.
	 */
	public void setValue(boolean value) {
		this.value = value;
		AppHelper.setAllEnabled(listeners, value);
	}
}
