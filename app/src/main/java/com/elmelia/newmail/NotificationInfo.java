/*
 * Mutable request for one new-mail notification. NewMailNotifier.postNotification combines each of
 * its flags with per-account rules.
 */
package com.elmelia.newmail;

public class NotificationInfo {
    /**
     * Not a display id: postNotification uses a nonzero value as the icon type, and 0 means the
     * rules' icon.
     */
    public int notificationId;

    /**
     * Sender addresses, as a comma-separated address list.
     */
    public String from;

    /**
     * Message text in plain text for single line preview.
     */
    public String text;

    public boolean sound;
    public boolean vibrate;
    public boolean led;
    public boolean icon;
    public boolean ticker;
    /**
     * A null sound URI or LED colour means the account rules supply the value.
     */
    public String soundUri = null;
    public Integer ledColor = null;
    /**
     * email and path identify the account and folder the notification belongs to; folder holds the
     * display folder name.
     */
    public String email;
    public String path;
    public String folder;

    public NotificationInfo() {
    }

    public static NotificationInfo createEnabled(String email, String folder, String displayFolder) {
        return new NotificationInfo(email, folder, displayFolder, true);
    }

    public static NotificationInfo createDisabled(String email, String folder, String displayFolder) {
        return new NotificationInfo(email, folder, displayFolder, false);
    }

    /**
     * Sets all five alert flags to the same value: createEnabled turns them all on and
     * createDisabled turns them all off.
     */
    private NotificationInfo(String email, String folder, String displayFolder, boolean state) {
        this.email = email;
        this.path = folder;
        this.folder = displayFolder;
        this.icon = state;
        this.led = state;
        this.vibrate = state;
        this.sound = state;
        this.ticker = state;
    }
}
