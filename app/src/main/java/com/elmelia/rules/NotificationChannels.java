/*
 * Per-rule notification settings: channel on/off flags plus optional icon resource, sound URI and
 * LED colour.
 */
package com.elmelia.rules;

public class NotificationChannels {
	public boolean sound;
	public boolean vibration;
	public boolean led;
	public boolean icon;

	/**
     * Notification icon resource. 
     */
    public int notificationIcon;

    public String soundUri = null;

    public Integer ledColor = null;
}
