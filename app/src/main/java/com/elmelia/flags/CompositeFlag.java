/*
 * Base for flags computed from child flags. One listener is attached to each child; when any child
 * changes, the value is recomputed, and this flag's own listeners are notified only if the result
 * differs from the stored value. The initial value is computed after subscribing to the children.
 */
package com.elmelia.flags;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public abstract class CompositeFlag implements ObservableFlag {
	protected boolean value;
	protected List<FlagListener> listeners;
	protected ObservableFlag[] flags;

	public CompositeFlag(ObservableFlag... flags) {
		listeners = CommonHelpers.newArrayList();
		this.flags = flags;

		FlagListener listener = new FlagListener() {
			@Override
			public void onChanged(boolean newValue) {
				boolean value = evaluate();
				if (value != CompositeFlag.this.value) {
					CompositeFlag.this.value = value;
					AppHelper.setAllEnabled(listeners, value);
				}
			}
		};

		for (ObservableFlag f : flags) {
			f.addListener(listener);
		}

		this.value = evaluate();
	}

	@Override
	public boolean getValue() {
		return value;
	}

	/**
	 * Listeners are notified only on later changes, not with the current value when they are
	 * added.
	 */
	@Override
	public void addListener(final FlagListener l) {
		listeners.add(l);
	}

	protected abstract boolean evaluate();
}
