/*
 * Holds two independent boolean flags, primary and secondary, both false until set, through plain
 * getters and setters.
 */
package com.elmelia.activity.messageslist;

public class FlagHolder {
	private boolean primary;
	private boolean secondary;

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setSecondary(boolean secondary) {
		this.secondary = secondary;
	}

	public boolean isSecondary() {
		return secondary;
	}
}
