/*
 * Runs one Runnable at chosen points and keeps public pending and done flags for callers to read.
 * An immediate configure and start both set pending, and start runs the action only when enabled.
 * Finish always runs it and sets done for an enabled IMAP protocol. Stop clears both flags and
 * reruns the action only if a run happened since the last stop.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ProtocolTypes;

public class DeferredRunner {

	private Runnable action;
	private String protocol;
	private boolean enabled;
	public boolean pending;
	public boolean done;
	private boolean started;

	/**
	 * Must be called before any method that runs the action.
	 */
	public void setAction(Runnable action) {
		this.action = action;
	}

	public void configure(boolean immediate, String label, boolean enabled, String protocol) {
		this.protocol = protocol;

		if (immediate) {
			pending = true;
			runAction();
		}
		this.enabled = enabled;
	}

	public void start() {
		pending = true;
		prepare();
		if (isEnabled()) {
			runAction();
		}
	}

	private boolean isEnabled() {
		return enabled;
	}

	private void prepare() {
	}

	public void stop() {
		pending = false;
		done = false;
		if (started) {
			runAction();
			started = false;
		}
	}

	public void restart() {
		start();
	}

	public void finish() {
		boolean isImap = isImap();
		if (isImap) {
			boolean enabled = isEnabled();
			if (enabled) {
				done = true;
			}
		}

		runAction();
	}

	private boolean isImap() {
		return ProtocolTypes.isImap(protocol);
	}

	private void runAction() {
		started = true;
		action.run();
	}

}
