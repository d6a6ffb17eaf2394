/*
 * Registers one action on every source and runs it once immediately; setSources must come before
 * whenReady, which triggers the attach.
 */
package com.jalnetor.ui;

public class ObservableCombiner {

	private Observable2<?>[] sources;
	private Runnable action;

	private void attach() {
		for (Observable2<?> source : sources)
			source.addListener(action);
		action.run();
	}

	public ObservableCombiner setSources(Observable2<?>... sources) {
		this.sources = sources;
		return this;
	}

	public void whenReady(Runnable action) {
		this.action = action;
		attach();
	}

}
