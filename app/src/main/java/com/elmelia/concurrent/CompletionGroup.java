package com.elmelia.concurrent;

import com.elmelia.async.CompletionListener;

/**
 * Calls its listener once, after every signal of the group is set, with true when all were set
 * to true.
 */
public class CompletionGroup {
	private final Signal[] signals;
	private CompletionListener listener;
	private boolean done;

	public CompletionGroup(Signal... signals) {
		this.signals = signals;
		for (Signal s : signals) {
			s.group = this;
		}
	}

	public void setOnComplete(CompletionListener listener) {
		synchronized (this) {
			this.listener = listener;
		}
		check();
	}

	void check() {
		CompletionListener l;
		boolean all = true;
		synchronized (this) {
			if (done || listener == null) {
				return;
			}
			for (Signal s : signals) {
				if (!s.isSet()) {
					return;
				}
				all &= s.getValue();
			}
			done = true;
			l = listener;
		}
		l.onComplete(all);
	}
}
