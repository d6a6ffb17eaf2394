/*
 * Turns each NotificationState it receives as a StateListener into Android system notifications.
 * onStateChanged sends one reserved state id to an alert-only path that plays sound or vibrates,
 * and every other state to showNormalNotification. That method builds a summary notification:
 * BigText style for one new mail, Inbox style otherwise. On Lollipop and later it also posts one
 * grouped child notification per row. While building, a trace list is pushed and popped around
 * each scope and joined into every intent action string, so the strings differ by state, scope,
 * row index and action. groupedIds and nextId persist between calls: children get fresh ids per
 * state, and the previous batch is cancelled after the new one is posted.
 */
package com.elmelia.newmail;

import static com.jalnetor.commons.utils.CommonHelpers.appendIfNotNull;
import static com.jalnetor.commons.utils.CommonHelpers.cast;
import static com.jalnetor.commons.utils.CommonHelpers.copyToList;
import static com.jalnetor.commons.utils.CommonHelpers.getAppContext;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.getNotificationManager;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyBuilder;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.listOf;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;
import static com.jalnetor.commons.utils.CommonHelpers.removeLast;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.trim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageAction2;
import com.elmelia.Strings;
import com.elmelia.SyncPolicy;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.newmail.NotificationData.ClearCommand;
import com.elmelia.newmail.NotificationData.NotificationModel;
import com.elmelia.newmail.NotificationData.NotificationRow;
import com.elmelia.newmail.NotificationData.OpenCommand;
import com.elmelia.newmail.receiver.NotificationBroadcastReceiver;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class NotificatorViewImpl implements StateListener {

    /**
     * Single shared span that grays the account part of the pre-Jelly Bean title built in
     * buildTicker.
     */
    private static final Object grayColorSpan = new ForegroundColorSpan(Color.rgb(191, 191, 191));

    /**
     * Vibrator pattern of alternating off/on durations in ms: no delay, 250 on, 250 off, 250 on,
     * which gives two short buzzes.
     */
    private static final long[] vibratePattern = new long[]{0, 250, 250, 250};

    // Ids of the child notifications posted for each state id.
    private Map<Integer, List<Integer>> groupedIds = newHashMap();
    // Last id handed out to a child notification.
    private int nextId = Integer.MIN_VALUE + 65536;

    /**
     * Fetched once per instance; every notify and cancel in this class goes through this manager.
     */
    private NotificationManager notificationManager = getNotificationManager();

    public NotificatorViewImpl() {
    }

    /**
     * Dispatches on the state id alone. The reserved id gets sound and vibration only, and every
     * other id gets a full notification with content.
     */
    @Override
    public void onStateChanged(NotificationState state) {
        // This state id only asks for sound and vibration.
        if (state.id == -2147483647) {
            showLightNotification(state);
        } else {
            showNormalNotification(state);
        }
    }

    /**
     * Cancels every notification of the app, including grouped children, but leaves groupedIds as
     * is, so those ids are still cancelled again after the next multi-row post for their state.
     */
    @Override
    public void onClear() {
        log("manager.cancelAll");
        notificationManager.cancelAll();
    }

    /**
     * Alert without visible content. From API 21 it plays the ringtone and drives the vibrator
     * directly and posts nothing. Below 21 it posts an empty notification under state.id that
     * carries only the alert defaults or sound.
     */
    private void showLightNotification(NotificationState state) {
        log("onLightNotification");

        Context context = getAppContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            {
                log("SDK >= 21");
            }

            if (state.sound) {
                Uri uri;
                // A null soundUri means the system default notification sound; otherwise the
                // stored string is parsed as the ringtone URI.
                if (state.soundUri == null) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = Uri.parse(state.soundUri);
                }
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                ringtone.play();

                log("ringtone.play (%s)", uri);
            }

            if (state.vibrate) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Repeat index -1 plays the pattern once and stops.
                vibrator.vibrate(vibratePattern, -1);

                log("vibrate");
            }

        } else {
            // The notification is built empty first, and the alert flags and sound are then set
            // directly on the Notification fields.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Notification n = builder.build();

            if (state.vibrate) {
                n.defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (state.sound) {
                if (state.soundUri == null) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    n.sound = Uri.parse(state.soundUri);
                }

                Track.it("SOUND", "Vibrate");
            }

            // Posting under the light state's id means each new light alert replaces the previous
            // one.
            notifyManager(state.id, n);
        }
    }

    /**
     * Builds and posts the summary for one state, and on Lollipop and later its grouped children.
     * It bails out early, cancelling the summary, when the icon is off or there are no new mails.
     */
    private void showNormalNotification(NotificationState state) {
        log("onNormalNotification");

        // Every addTrace below is paired with a clearTrace in a finally block, so the list returns
        // to its earlier depth even when a step throws.
        List<Object> trace = newArrayList();
        try {
            // The state id is the bottom trace item, so every action string built during this call
            // carries it.
            addTrace(trace, "stateId/" + state.id);

            NotificationModel model = state.model;

            if (!state.icon) {
                // do not place notification
                cancelNotification(state.id);
                return;
            }

            // Only a count of exactly 0 cancels. A count of -1, which getNewMailsText treats as
            // "unknown", goes on to build a notification.
            if (model.totalNewCount == 0) {
                cancelNotification(state.id);
                return;
            }

            Context context = getAppContext();
            Preferences preferences = Preferences.getInstance();
            // Built once and reused by the summary, each child, and the "Open in mailbox" fallback
            // action.
            PendingIntent contentIntent = createContentIntent(context, state);

            // The same group key on the summary and its children lets the system bundle them under
            // the summary.
            String notificationGroup = "group:" + state.id;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(getSmallIcon(state));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);

            // Kept as a plain Intent rather than a PendingIntent so its ClearCmds extra can be
            // read back for logging before notify.
            Intent clearIntent = createClearIntent(context, state, trace);

            // Swiping the summary away broadcasts the clear commands of the whole model.
            builder.setDeleteIntent(
                    createDeleteIntent(
                            context,
                            clearIntent
                    )
            );

            String accountTitle = getAccountDisplayName(state.email);
            String folderName = state.path;
            String folder = state.name;
            // For the root folder id, the combined inbox name replaces the state's folder name as
            // the label.
            if (FolderNames.isRootFolderId(folderName)) {
                folder = Strings.getCombinedInboxName();
            }

            List<NotificationRow> rows = model.topRows;

            int newCount = model.totalNewCount;
            String newMails = getNewMailsText(newCount);

            // The ticker is only set when the state is marked changed. With exactly one mail it
            // shows the first row's subject passed through formatAddresses; otherwise it shows the
            // count text.
            if (state.changed) {
                if (newCount == 1) {
                    setTicker(builder, formatAddresses(firstOrNull(rows).subject));
                } else {
                    setTicker(builder, newMails);
                }
            }

            addTrace(trace, "scope1");
            try {
                // The BigText branch needs exactly one new mail and at least one of subject or
                // body enabled. Every other case, including one mail with both off, uses the Inbox
                // branch.
                if (newCount == 1 && (preferences.showSubjectInNotification || preferences.showBodyInNotification)) {
                    NotificationRow row = firstOrNull(rows);

                    addTrace(trace, "row/0");
                    try {

                        String subject = formatAddresses(row.subject);

                        String rowFolder = row.folder;

                        // When the state has no path, the row's path and folder label are used
                        // instead.
                        if (isNullOrEmptyString(folderName)) {
                            folderName = row.path;
                            folder = rowFolder;
                        }

                        {
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            builder.setStyle(style);

                            style.setBigContentTitle(subject);

                            SpannableStringBuilder bigContentText = new SpannableStringBuilder();
                            // Expanded text is a bold content type, then a newline and the snippet
                            // if body display is on. For example, content type "Invoice" and
                            // snippet "Hi" give bold "Invoice", a newline, then "Hi". With no
                            // content type there is no leading newline.
                            String contentType = trim(row.contentType);
                            if (isNotNullOrEmpty(contentType)) {
                                SpanUtils.appendWithSpans(bigContentText, contentType, SpanUtils.newBoldSpan());
                            }

                            if (preferences.showBodyInNotification && isNotNullOrEmpty(row.snippet)) {
                                if (isNotEmptyBuilder(bigContentText)) {
                                    SpanUtils.appendWithSpans(bigContentText, "\n");
                                }

                                SpanUtils.appendWithSpans(bigContentText, row.snippet);
                            }

                            style.bigText(bigContentText);
                            // The trace here is stateId/N, scope1, row/0, so these phone actions
                            // get action strings distinct from the Lollipop children's.
                            addActions(context, builder, row, state.id, trace, contentIntent);
                            style.setSummaryText(accountTitle);
                        }

                        {
                            builder.setContentTitle(subject);
                            // Collapsed text prefers the content type and falls back to the
                            // snippet only when body display is on. The trimmed value is only used
                            // for the emptiness test.
                            if (isNotNullOrEmpty(trim(row.contentType))) {
                                builder.setContentText(row.contentType);
                            } else {
                                if (isNotNullOrEmpty(row.snippet) && preferences.showBodyInNotification) {
                                    builder.setContentText(row.snippet);
                                }
                            }
                            builder.setSubText(accountTitle);
                        }

                        // Below API 16 the expanded styles are not shown, so the title itself
                        // combines the subject and account as "subject -> account" with the
                        // account grayed.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            builder.setContentTitle(buildTicker(subject, accountTitle));
                        }

                        builder.setContentInfo(folder);
                    } finally {
                        clearTrace(trace);
                    }

                } else {
                    // With an unknown count and exactly one row, the account and folder labels are
                    // taken from that row rather than from the state.
                    if (newCount == -1 && sizeOf(rows) == 1) {
                        NotificationRow row = firstOrNull(rows);
                        accountTitle = getAccountDisplayName(row.email);

                        String rowFolder = row.folder;

                        {
                            folderName = row.path;
                            folder = rowFolder;
                        }
                    }

                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                    builder.setStyle(style);

                    style.setBigContentTitle(newMails);
                    // Each Inbox line is the bold formatted subject, two spaces, then the trimmed
                    // content type. With subjects hidden, one empty line is added instead.
                    if (preferences.showSubjectInNotification) {
                        for (NotificationRow row : rows) {
                            String subject = formatAddresses(row.subject);
                            String contentType = trim(row.contentType);

                            SpannableStringBuilder sb = new SpannableStringBuilder();
                            SpanUtils.appendWithSpans(sb, subject, SpanUtils.newBoldSpan());
                            SpanUtils.appendWithSpans(sb, "  ");
                            SpanUtils.appendWithSpans(sb, contentType);

                            style.addLine(sb);
                        }
                    } else {
                        style.addLine("");
                    }
                    style.setSummaryText(accountTitle);

                    builder.setContentTitle(newMails);
                    builder.setContentText(accountTitle);
                    builder.setContentInfo(folder);
                }
            } finally {
                clearTrace(trace);
            }


            // Grouping applies only from Lollipop on; older versions post just the summary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addTrace(trace, "scope2");
                try {
                    // Snapshot of the child ids posted for this state by earlier updates. It is
                    // copied so the ids allocateId adds in the loop below stay out of it.
                    List<Integer> ids = copyToList(groupedIds.get(state.id));

                    // Any row count other than one takes the child path. With zero rows no child
                    // is posted, but the summary is still marked as group summary and the old
                    // children are cancelled.
                    if (sizeOf(rows) != 1) {
                        int rowCount = sizeOf(rows);
                        for (int i = 0; i < rowCount; i++) {
                            addTrace(trace, "row/" + i);
                            try {
                                NotificationRow row = rows.get(i);
                                String subject = formatAddresses(row.subject);

                                String contentType = trim(row.contentType);

                                NotificationCompat.Builder b2 = new NotificationCompat.Builder(context);

                                b2.setGroup(notificationGroup);
                                b2.setSmallIcon(getRowIcon(row));
                                b2.setContentTitle(SpanUtils.boldText(subject));
                                b2.setContentText(contentType);
                                b2.setContentIntent(contentIntent);
                                addActions(context, b2, row, state.id, trace, contentIntent);

                                // Each child gets a new id on every update, so children are posted
                                // fresh rather than updated in place.
                                int id = allocateId(state.id);

                                // Wear actions use the trace with row/i but no "actions" item, so
                                // their strings differ from the phone actions added just above.
                                addWearActions(context, b2, row, trace);
                                Notification n2 = b2.build();
                                notifyManager(id, n2);

                            } finally {
                                clearTrace(trace);
                            }
                        }

                        builder.setGroup(notificationGroup);
                        builder.setGroupSummary(true);

                        // Cancel the child notifications posted before for this state.
                        if (isNotEmptyList(ids)) {
                            // Old children are cancelled only after the new ones are posted. For
                            // example, stored ids [a, b] become [a, b, c, d] after this loop, then
                            // a and b are cancelled and removed, leaving [c, d].
                            for (Integer id : ids) {
                                cancelNotification(id);
                            }
                            groupedIds.get(state.id).removeAll(ids);
                        }
                    } else {
                        // A single row posts no children; its wear actions are attached to the
                        // summary itself.
                        NotificationRow row = firstOrNull(rows);

                        addTrace(trace, "row/0");
                        try {
                            addWearActions(context, builder, row, trace);
                        } finally {
                            clearTrace(trace);
                        }
                    }
                } finally {
                    clearTrace(trace);
                }
            }

            Notification n;
            n = builder.build();

            // Vibration is added to the notification defaults here, so the system vibrates when it
            // posts it.
            if (state.vibrate) {
                n.defaults |= Notification.DEFAULT_VIBRATE;
                Track.it("VIBRATE", "Vibrate");
            }

            // Sound depends on soundGateIsOpen rather than state.sound. Without soundAgain,
            // FLAG_ONLY_ALERT_ONCE makes the system skip the sound when this id is already showing
            // and only gets updated.
            if (state.soundGateIsOpen) {
                if (!state.soundAgain) {
                    n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                }

                if (state.soundUri == null) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    n.sound = Uri.parse(state.soundUri);
                }

                Track.it("SOUND", "Vibrate");
            }

            // The LED blinks 500 ms on and 2000 ms off, in the state's color or opaque white when
            // none is set.
            if (state.led) {
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
                n.ledOnMS = 500;
                n.ledOffMS = 2000;
                if (state.ledColor != null) {
                    n.ledARGB = state.ledColor;
                } else {
                    n.ledARGB = 0xFFFFFFFF;
                }

                Track.it("LED", "Vibrate");
            }

            // Reads the clear commands back from the intent only to log how many the delete intent
            // carries.
            if (Track.isEnabled("Notifications")) {
                List<ClearCommand> clearCmds = ClearCommand.fromBundles(clearIntent.getParcelableArrayListExtra("ClearCmds"));

                Track.me("Notifications", "updateView -> notify -> state.id = %s, clearCmds.size = %s", state.id, sizeOf(clearCmds));
            }

            n.sound = cast(n.sound);

            // The summary is posted last, after its children, under the state id, replacing any
            // earlier summary for that state.
            notifyManager(state.id, n);

        } finally {
            clearTrace(trace);
        }
    }
    /**
     * For example, -1 gives "New mails" with no number, 1 gives "1 new mail", and 5 gives "5 new
     * mails".
     */
    private String getNewMailsText(int newCount) {
        String newMails;
        if (newCount == -1) {
            newMails = Strings.getString("New mails");
        } else if (newCount == 1) {
            newMails = newCount + " " + Strings.getString("new mail");
        } else {
            newMails = newCount + " " + Strings.getString("new mails");
        }
        return newMails;
    }

    /**
     * Falls back to the raw email when no account preferences load for it.
     */
    private String getAccountDisplayName(String email) {
        AccountPreferences accountPreferences = AccountPreferences.load(email);
        return accountPreferences != null ? accountPreferences.getDisplayName() : email;
    }

    /**
     * A SecurityException from notify is reported through Track and swallowed, so the caller's
     * later steps still run.
     */
    private void notifyManager(int id, Notification n) {
        try {
            log("manager.notify(%s, %s)", id, AppHelper.describeNotification(n, "  "));

            notificationManager.notify(id, n);
        } catch (SecurityException e) {
            Track.it(e);
        }
    }

    /**
     * Used with state ids and with child ids from groupedIds alike.
     */
    private void cancelNotification(int stateId) {
        log("manager.cancel(%s)", stateId);
        notificationManager.cancel(stateId);
    }

    private PendingIntent createDeleteIntent(Context context, Intent clearIntent) {
        return createBroadcastIntent(context, clearIntent);
    }

    /**
     * Email, path and folder stay null when the model or its open command is missing; they are
     * passed on to MessagesHostActivity.buildIntent.
     */
    private PendingIntent createContentIntent(Context context, NotificationState state) {
        NotificationModel model = state.model;

        String email = null;
        String path = null;
        String folder = null;

        if (model != null) {
            OpenCommand openCmd = model.openCmd;

            if (openCmd != null) {
                email = openCmd.email;
                path = openCmd.path;
                folder = openCmd.folder;

                if (FolderNames.isRootFolderId(path)) {
                    folder = Strings.getCombinedInboxName();
                }
            }
        }

        Intent intent = MessagesHostActivity.buildIntent(context, email, path,
                folder,
                false,
                false);
        intent.putExtra("IsNotification", true);
        Uri statedId = Uri.parse("diff://" + state.id);
        intent.setData(statedId);

        return createActivityIntent(context, intent);
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept and
     * its extras are replaced by this intent's.
     */
    private PendingIntent createActivityIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast intents all use request code 0, so only the action string set by buildActionId
     * tells them apart; a match has its extras replaced.
     */
    private PendingIntent createBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int getSmallIcon(NotificationState state) {
        return getSmallIconRes(state.iconId);
    }

    /**
     * action is 1 for reply, 2 for reply all, 3 for forward, as mapped in addActions.
     */
    private PendingIntent createReplyAction(Context context, NotificationRow row, int action, List<Object> trace) {
        // Pushing the action code makes reply, reply all and forward produce different action
        // strings for the same row.
        addTrace(trace, "composeAction/" + action);
        try {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

            String actionId = buildActionId("com.elmelia.notification.replyAction", trace);
            intent.setAction(actionId);
            intent.putExtra("Email", row.email);
            intent.putExtra("Path", row.path);
            intent.putExtra("Uid", row.uid);
            intent.putExtra("Action", action);
            putClearCommands(intent, row);
            log("createReplyActionIntent() / { action = %s }", action);
            return createBroadcastIntent(context, intent);
        } finally {
            clearTrace(trace);
        }
    }

    /**
     * No trace item is pushed here; the prefix alone separates mark-as-read, archive and flag
     * actions for the same row.
     */
    private PendingIntent createMarkAsReadAction(Context context, NotificationRow row, List<Object> trace) {
        return createActionIntent(buildActionId("com.elmelia.notification.markAsRead", trace), context, row);
    }

    private PendingIntent createArchiveAction(Context context, NotificationRow row, List<Object> trace) {
        return createActionIntent(buildActionId("com.elmelia.notification.archive", trace), context, row);
    }

    private PendingIntent createFlagAction(Context context, NotificationRow row, List<Object> trace) {
        return createActionIntent(buildActionId("com.elmelia.notification.flag", trace), context, row);
    }

    /**
     * Common extras for per-message actions: account email, folder path, message uid, and a clear
     * command for this row.
     */
    private PendingIntent createActionIntent(String actionId, Context context, NotificationRow row) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(actionId);
        intent.putExtra("Email", row.email);
        intent.putExtra("Path", row.path);
        intent.putExtra("Uid", row.uid);
        putClearCommands(intent, row);
        return createBroadcastIntent(context, intent);
    }

    /**
     * Pushes the delete option so the two delete variants get distinct action strings. The
     * option's code goes in the "DeleteOptions" extra when it is not null.
     */
    private PendingIntent createDeleteAction(Context context, NotificationRow row, SyncPolicy deleteOption, List<Object> trace) {
        addTrace(trace, "deleteOption/" + deleteOption);
        try {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

            intent.setAction(buildActionId("com.elmelia.notification.delete2", trace));
            intent.putExtra("Email", row.email);
            intent.putExtra("Path", row.path);
            intent.putExtra("Uid", row.uid);
            if (deleteOption != null) {
                intent.putExtra("DeleteOptions", deleteOption.getCode());
            }

            putClearCommands(intent, row);

            return createBroadcastIntent(context, intent);
        } finally {
            clearTrace(trace);
        }
    }

    /**
     * Wraps a single ClearCommand for just this row, with false as its last argument, into bundles
     * under "ClearCmds".
     */
    private void putClearCommands(Intent intent, NotificationRow row) {
        List<ClearCommand> clearCmds = listOf(new ClearCommand[]{new ClearCommand(row.email, row.path, row.id, false)});
        intent.putExtra("ClearCmds", ClearCommand.toBundles(clearCmds));
    }

    /**
     * Unlike the per-row actions, this carries the clear commands of the whole model.
     */
    private Intent createClearIntent(Context context, NotificationState state, List<Object> trace) {
        NotificationModel model = state.model;
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

        String actionId = buildActionId("com.elmelia.notification.clear", trace);
        intent.setAction(actionId);

        intent.putExtra("ClearCmds", ClearCommand.toBundles(model.clearCmds));

        return intent;
    }

    /**
     * Example: trace [stateId/5, scope2, row/2, actions] with the markAsRead prefix gives
     * "com.elmelia.notification.markAsRead/stateId/5/scope2/row/2/actions/".
     */
    private String buildActionId(String format, List<Object> trace) {
        // The trailing slash means an empty trace still yields the prefix followed by "//".
        String actionId = format + "/" + StringUtils.join(trace, "/") + "/";
        log("buildAction() / %s", actionId);
        return actionId;
    }

    /**
     * The subject is added in bold only if boldText returns non-null; the account part is always
     * appended in gray after " -> ".
     */
    private CharSequence buildTicker(String subject, String accountTitle) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        appendIfNotNull(text, SpanUtils.boldText(subject));

        SpanUtils.appendWithSpans(text, " -> " + accountTitle, grayColorSpan);

        return text;
    }

    private boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Adds phone notification buttons for the configured actions, in order, each routed through a
     * broadcast to NotificationBroadcastReceiver.
     */
    private void addActions(Context context, NotificationCompat.Builder builder, NotificationRow row, int stateId, List<Object> trace, PendingIntent contentIntent) {
        addTrace(trace, "actions");
        try {

            log("addActions(row = %s, stateId = %s)", describeRow(row), stateId);

            // When actions are not supported, Nougat and later get a single "Open in mailbox"
            // button using the content intent; older versions get no buttons.
            if (!areActionsEnabled()) {
                if (isNougatOrLater()) {
                    builder.addAction(-1, Strings.getString("Open in mailbox"), contentIntent);
                }

                return;
            }

            List<MessageAction2> actions = getNotificationActions();

            // An empty list is only logged; the loop then adds no buttons.
            if (isNullOrEmptyList(actions)) {
                log("  'Notification Actions' are empty");
            }

            for (MessageAction2 action : actions) {
                String text = UiHelper.getActionLabel(action);
                int icon = UiHelper.getActionIconRes(action);

                PendingIntent pi;
                if (MessageAction2.DeleteDeviceAndServer == action || MessageAction2.DeleteDeviceOnly == action) {
                    SyncPolicy deleteOption;

                    if (MessageAction2.DeleteDeviceAndServer == action) {
                        deleteOption = SyncPolicy.DeviceAndServer;
                    } else if (MessageAction2.DeleteDeviceOnly == action) {
                        deleteOption = SyncPolicy.DeviceOnly;
                    } else {
                        throw new UnexpectedException(action);
                    }
                    pi = createDeleteAction(context, row, deleteOption, trace);
                } else if (MessageAction2.MarkAsRead == action) {
                    pi = createMarkAsReadAction(context, row, trace);
                } else if (MessageAction2.Archive == action) {
                    pi = createArchiveAction(context, row, trace);
                } else if (MessageAction2.Flag == action) {
                    pi = createFlagAction(context, row, trace);
                } else if (MessageAction2.Reply == action) {
                    pi = createReplyAction(context, row, 1, trace);
                } else if (MessageAction2.Forward == action) {
                    pi = createReplyAction(context, row, 3, trace);
                } else if (MessageAction2.ReplyAll == action) {
                    pi = createReplyAction(context, row, 2, trace);
                } else if (MessageAction2.None == action) {
                    // None is already filtered out by getNotificationActions; any action without a
                    // mapping here throws.
                    throw new UnexpectedException(action);
                } else {
                    throw new UnexpectedException(action);
                }

                // Before Nougat, with three or more actions, the labels are dropped so only icons
                // show. For example, three actions on API 23 give three icon-only buttons.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && sizeOf(actions) > 2) {
                    text = null;
                }

                log("  action = %s, title = %s, icon = %s, pendingIntent = %s", action, text, icon, pi);

                builder.addAction(new NotificationCompat.Action(icon, text, pi));
            }
        } finally {
            clearTrace(trace);
        }
    }

    /**
     * Wraps the row's actions in a WearableExtender and applies it to the given builder.
     */
    private void addWearActions(Context context, NotificationCompat.Builder builder, NotificationRow row, List<Object> trace) {
        log("addWearActions()");

        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();

        addWearActionsToExtender(context, extender, row, trace);

        builder.extend(extender);
    }

    /**
     * Same mapping and label rule as addActions, but no "actions" trace item, so wear action
     * strings differ from the phone ones for the same row.
     */
    private void addWearActionsToExtender(Context context, NotificationCompat.WearableExtender extender, NotificationRow row, List<Object> trace) {
        // Builds the wear version of the action buttons for one row.
        log("addWearActions_v2(row = %s)", describeRow(row));

        List<MessageAction2> actions = getNotificationActions();

        if (isNullOrEmptyList(actions)) {
            log("  'Notification Actions' are empty");
        }

        for (MessageAction2 action : actions) {
            String text = UiHelper.getActionLabel(action);
            int icon = UiHelper.getActionIconRes(action);

            PendingIntent pi;
            if (MessageAction2.DeleteDeviceAndServer == action || MessageAction2.DeleteDeviceOnly == action) {
                SyncPolicy deleteOption;

                if (MessageAction2.DeleteDeviceAndServer == action) {
                    deleteOption = SyncPolicy.DeviceAndServer;
                } else if (MessageAction2.DeleteDeviceOnly == action) {
                    deleteOption = SyncPolicy.DeviceOnly;
                } else {
                    throw new UnexpectedException(action);
                }

                pi = createDeleteAction(context, row, deleteOption, trace);
            } else if (MessageAction2.MarkAsRead == action) {
                pi = createMarkAsReadAction(context, row, trace);
            } else if (MessageAction2.Archive == action) {
                pi = createArchiveAction(context, row, trace);
            } else if (MessageAction2.Flag == action) {
                pi = createFlagAction(context, row, trace);
            } else if (MessageAction2.Reply == action) {
                pi = createReplyAction(context, row, 1, trace);
            } else if (MessageAction2.Forward == action) {
                pi = createReplyAction(context, row, 3, trace);
            } else if (MessageAction2.ReplyAll == action) {
                pi = createReplyAction(context, row, 2, trace);
            } else if (MessageAction2.None == action) {
                throw new UnexpectedException(action);
            } else {
                throw new UnexpectedException(action);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && sizeOf(actions) > 2) {
                text = null;
            }

            log("  action = %s, title = %s, icon = %s, pendingIntent = %s", action, text, icon, pi);

            NotificationCompat.Action.Builder ab = new NotificationCompat.Action.Builder(icon, text, pi);
            // Reply and reply all get a RemoteInput under key "VoiceReply", labelled with the
            // action text; forward does not.
            if (action == MessageAction2.Reply || action == MessageAction2.ReplyAll) {
                // Quick reply choices offered on the wearable.
                String[] replyChoices = {"OK", "Yes", "No", "Thanks"};
                RemoteInput remoteInput = new RemoteInput.Builder("VoiceReply")
                        .setLabel(text)
                        .setChoices(replyChoices)
                        .build();
                ab.addRemoteInput(remoteInput);
            }
            extender.addAction(ab.build());
        }
    }

    /**
     * Pre-increments the shared counter and records the new id under the state, creating the list
     * on first use. The first call returns Integer.MIN_VALUE + 65537, and later calls count up
     * from there across all states.
     */
    private int allocateId(int stateId) {
        nextId++;

        List<Integer> ids = groupedIds.get(stateId);

        if (ids == null) {
            Map<Integer, List<Integer>> g = groupedIds;
            Integer key = stateId;
            ids = newArrayList();
            g.put(key, ids);
        }

        ids.add(nextId);

        return nextId;
    }

    /**
     * Pushes one trace item; the matching clearTrace in a finally block pops it.
     */
    private void addTrace(List<Object> trace, String item) {
        trace.add(item);
    }

    private void clearTrace(List<Object> trace) {
        removeLast(trace);
    }

    /**
     * A row priority of 0 falls back to the notification icon set in preferences; any other value
     * is passed to UiHelper as the icon code.
     */
    private int getRowIcon(NotificationRow row) {
        int n = row.priority;
        return getSmallIconRes(n);
    }

    private int getSmallIconRes(int n) {
        return UiHelper.getNotificationIcon(n == 0 ? Preferences.getInstance().notificationIcon : n);
    }

    /**
     * Actions are enabled unless AppHelper reports the feature as not supported.
     */
    private boolean areActionsEnabled() {
        if (AppHelper.isNotSupported()) {
            return false;
        }
        return true;
    }

    private List<MessageAction2> getNotificationActions() {
        Preferences preferences = Preferences.getInstance();
        List<MessageAction2> actions = newArrayList();

        // Keeps the configured order, skipping empty entries and None.
        {
            // Order follows the preference list, so button order matches the configured order.
            for (MessageAction2 action : preferences.notificationActions) {
                if (action != null && action != MessageAction2.None) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }

    /**
     * Parses the text as an address list and joins each entry's personal name, or its bare address
     * when there is no name, with ", ". A parse error yields the input unchanged, and null yields
     * an empty string.
     */
    private String formatAddresses(String s) {
        StringBuilder sb = new StringBuilder();
        String text;

        if (s != null) {
            try {
                InternetAddress[] mbl = InternetAddress.parse(s);
                for (InternetAddress ia : mbl) {
                    if (sb.length() != 0) {
                        sb.append(", ");
                    }

                    String p = ia.getPersonal();
                    if (p != null) {
                        sb.append(p);
                    } else {
                        sb.append(ia.getAddress());
                    }
                }
            } catch (AddressException e) {
                sb.append(s);
            }

            text = sb.toString();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * One-line summary of a row for logs; a null row gives null.
     */
    private String describeRow(NotificationRow row) {
        return row == null ? null : String.format(
                "{ id = %s, email = %s, path = %s, uid = %s }",
                row.id,
                row.email,
                row.path,
                row.uid);
    }

    private void setTicker(NotificationCompat.Builder builder, String text) {
        log("setTicker(%s)", text);

        builder.setTicker(text);
    }

    /**
     * Logs under the "Notifications" channel unless it is disabled, prefixing each message with
     * the class name.
     */
    private static void log(String format, Object... args) {
        if (!Track.isDisabled("Notifications")) {
            Track.me("Notifications", "[NotificatorViewImpl] " + format, args);
        }
    }
}
