/*
 * Turns a NotificationState into an Android status-bar notification and posts it under the state's
 * notificationId through NotificationManager. showNotification formats the sender list and builds
 * the ticker and title text. It attaches a content intent that opens the message list for the
 * state's account and folder, plus a delete intent that broadcasts the id back. It then applies
 * sound, vibration and LED settings, and clears the icon and ticker after construction when the
 * state turns them off. cancelAll removes the notifications this manager has posted.
 */
package com.elmelia.newmail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.R;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SystemNotificationDisplay implements NotificationDisplay {
    /**
     * A single gray foreground span, reused for the " -> account" part of every title.
     */
    private static final Object grayColorSpan = new ForegroundColorSpan(Color.rgb(191, 191, 191));
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Takes the Context from ServiceLocator once, then fetches and keeps the NotificationManager
     * from it.
     */
    public SystemNotificationDisplay() {
        context = ServiceLocator.get(Context.class);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void cancelAll() {
        notificationManager.cancelAll();
    }

    @Override
    public void show(NotificationState state) {
        showNotification(state);
    }

    private void showNotification(NotificationState state) {
        String sender = formatAddresses(state.from);
        CharSequence tickerText = buildText(state, sender);
        CharSequence title = buildTitle(state, sender);
        String text = state.text;
        // A combined notification carries a summary of accounts, which replaces the preview text;
        // the title is left empty.
        if (state.summary != null) {
            text = state.summary;
            title = "";
        }

        Context context = this.context.getApplicationContext();

        Intent i = MessagesHostActivity.buildIntent(context, state.email, state.path, state.folder, false, false);
        i.putExtra("IsNotification", true);
        // Distinct data keeps the pending intents of different notifications apart
        i.setData(Uri.parse("diff://" + state.notificationId));
        // Request code 0 is used for every content intent; FLAG_UPDATE_CURRENT updates the extras
        // of a matching pending intent instead of keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = getIconResource(state);

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, text, contentIntent);

        // The delete intent uses the notification id both as its extra and as its request code, so
        // each id gets its own broadcast when dismissed.
        Intent deleteNotification = new Intent(context, NotificationBroadcastReceiver.class);
        deleteNotification.setAction("com.elmelia.notification");
        deleteNotification.putExtra("NotificationId", state.notificationId);
        notification.deleteIntent = PendingIntent.getBroadcast(context, state.notificationId, deleteNotification,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (state.vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            Track.it("VIBRATE", "Vibrate");
        }

        if (state.sound) {
            // Without a custom URI, the system default sound is used.
            if (state.soundUri == null) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notification.sound = Uri.parse(state.soundUri);
            }

            Track.it("SOUND", "Vibrate");
        }

        if (state.led) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // half a second on, 2 sec off
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;

            // Falls back to white when no colour was set.
            if (state.ledColor != null) {
                notification.ledARGB = state.ledColor;
            } else {
                notification.ledARGB = Color.WHITE;
            }

            Track.it("LED", "Vibrate");
        }

        // A disabled icon is cleared after construction by setting it to 0. getIconResource still
        // runs first and throws for an unknown icon type.
        if (!state.iconEnabled) {
            notification.icon = 0;
        }

        if (!state.ticker) {
            notification.tickerText = null;
        }

        // A SecurityException from notify is logged and not rethrown.
        try {
            notificationManager.notify(state.notificationId, notification);
        } catch (SecurityException e) {
            Track.it(e);
        }
    }

    /**
     * Title is the sender text, then " -> " and the account's display name in gray. Example:
     * sender "Ann" with account a@x named Work gives "Ann -> Work".
     */
    private CharSequence buildTitle(NotificationState state, String sender) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        CommonHelper.appendSpannable(sb, AppHelper.nullToEmpty(sender));
        String tmp = String.format(" -> %s", getDisplayName(state.email));
        SpanTextUtils.appendWithSpans(sb, tmp, grayColorSpan);
        return sb;
    }

    /**
     * Returns the account's display name, or the id itself when no AccountPreferences exist for
     * it.
     */
    private String getDisplayName(String accountId) {
        AccountPreferences e = AccountPreferences.getByEmail(accountId);
        if (e != null) {
            accountId = e.getDisplayName();
        }
        return accountId;
    }

    /**
     * Ticker text is the sender, a space, then the preview text.
     */
    private CharSequence buildText(NotificationState state, String sender) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        CommonHelper.appendSpannable(sb, AppHelper.nullToEmpty(sender));
        CommonHelper.appendSpannable(sb, " ");
        CommonHelper.appendSpannable(sb, state.text);
        return sb;
    }

    /**
     * Reduces a comma-separated address list to personal names where present, else bare addresses:
     * "Ann <a@x>, b@y" gives "Ann, b@y". A list that fails to parse is returned unchanged, and
     * null gives an empty string.
     */
    private String formatAddresses(String from) {
        StringBuilder sb = new StringBuilder();
        if (from == null) {
            // ignore
        } else {
            try {
                InternetAddress[] addresses = InternetAddress.parse(from);
                for (InternetAddress address : addresses) {
                    if (sb.length() != 0) {
                        sb.append(", ");
                    }
                    if (address.getPersonal() != null) {
                        sb.append(address.getPersonal());
                    } else {
                        sb.append(address.getAddress());
                    }
                }
            } catch (AddressException e) {
                sb.append(from);
            }
        }
        return sb.toString();
    }

    /**
     * Maps icon types 1 to 4 to their drawables; any other value throws RuntimeException, so both
     * the state and the preference must hold one of these four.
     */
    private int getIconResource(NotificationState state) {
        int iconType = getIconType(state);
        int iconResource;

        if (iconType == 1) {
            iconResource = R.drawable.notification_airplane;
        } else if (iconType == 2) {
            iconResource = R.drawable.notification_envelope;
        } else if (iconType == 3) {
            iconResource = R.drawable.notification_mailbox;
        } else if (iconType == 4) {
            iconResource = R.drawable.spider_48;
        } else {
            throw new RuntimeException();
        }

        return iconResource;
    }

    /**
     * Icon type 0 in the state means none was chosen, so the global preference is used instead.
     */
    private int getIconType(NotificationState state) {
        int iconType = state.iconType;
        if (iconType == 0) {
            Preferences p = Preferences.load();
            iconType = p.notificationIcon;
        }
        return iconType;
    }

}
