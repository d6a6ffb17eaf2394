/*
 * Carries one notification request: account email, path, name, four on/off flags and an optional
 * sound URI and LED color.
 */
package com.elmelia.newmail;

public class NotifyTask {
	public String email;
	public String path;
	public String name;
	public boolean icon;
	public boolean sound;
	public boolean led;
	public boolean vibrate;
	/**
	 * When null, execute takes the sound URI and LED color from the settings.
	 */
	public String soundUri = null;
	public Integer ledColor = null;

	public NotifyTask() {
	}

	private NotifyTask(String email, String path, String name, boolean enabled) {
		super();
		this.email = email;
		this.path = path;
		this.name = name;
		this.icon = enabled;
		this.led = enabled;
		this.vibrate = enabled;
		this.sound = enabled;
	}

	public static NotifyTask enabled(String email, String path, String name) {
		return new NotifyTask(email, path, name, true);
	}

	public static NotifyTask disabled(String email, String path, String name) {
		return new NotifyTask(email, path, name, false);
	}

	/**
	 * True when icon is off, which sends the task down the direct branch of execute.
	 */
	public boolean isIconSuppressed() {
		return !icon;
	}

}
