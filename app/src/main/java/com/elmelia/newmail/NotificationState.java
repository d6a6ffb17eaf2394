package com.elmelia.newmail;

import java.util.Arrays;

/**
 * What one new-mail notification shows: the effects (sound, vibration, LED, icon, ticker) and the
 * account, folder and message it points at. NewMailNotifier builds it from a NotificationInfo and
 * the account's rules, keeps the last one per notificationId (posting again only when it differs)
 * and hands it to the NotificationDisplay. Notificator builds it (id, model and the fields below
 * it) for NotificatorViewImpl, which draws the model's rows with their actions.
 */
public class NotificationState {
    public int id;
    public NotificationData.NotificationModel model;
    /** Whether the notification is up (false: it is cancelled). */
    public boolean icon;
    /** 0 takes the preferences' icon. */
    public int iconId;
    /** The top row changed: the ticker shows it. */
    public boolean changed;
    /** The folder's name. */
    public String name;
    /** A newer message came: the sound plays again. */
    public boolean soundAgain;
    /** The rule lets the notification sound. */
    public boolean soundGateIsOpen;
    public int notificationId;
    public boolean sound;
    public boolean vibrate;
    public boolean led;
    public boolean iconEnabled;
    public boolean ticker;
    /**
     * Null plays the default notification sound.
     */
    public String soundUri;
    /**
     * Null keeps the default LED color.
     */
    public Integer ledColor;
    /**
     * 0 takes the account's icon type.
     */
    public int iconType;
    public String email;
    public String path;
    public String folder;
    /**
     * Sender addresses, as a comma-separated address list.
     */
    public String from;
    public String text;
    /**
     * When set (several accounts in one notification), it is shown instead of the text.
     */
    public String summary;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationState)) {
            return false;
        }
        NotificationState s = (NotificationState) o;
        return Arrays.equals(values(), s.values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    private Object[] values() {
        return new Object[] { notificationId, sound, vibrate, led, iconEnabled, ticker, soundUri, ledColor,
                iconType, email, path, folder, from, text, summary };
    }
}
