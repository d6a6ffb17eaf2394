/*
 * Tracks new-mail notifications in two layers. The public methods first update the news list of
 * unseen (email, path) pairs on the calling thread, holding a lock on that list. They then submit
 * a task to the dispatcher, and the task calls back into the protected methods. Those methods keep
 * the per-id NotificationState map, the path index, the pending accounts and the suppressed ids,
 * and they push changes to the NotificationDisplay. postNotification merges a NotificationInfo
 * with per-account rules and global Preferences, producing either one notification per (email,
 * folder) id or one combined notification under id 0.
 */
package com.elmelia.newmail;

import android.app.NotificationManager;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AccountEmails;
import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.collections.SetMultiMap;
import com.elmelia.threading.runners.HandlerTaskRunner;
import com.elmelia.threading.runners.TaskRunner;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.NotificationSettings;
import com.elmelia.rules.NotificationSettingsFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Displays status bar notifications when new mail comes.
 */
public class NewMailNotifier {

    /**
     * Id shared by the single combined notification when Preferences.separateNotifications is off;
     * it is also the id tracked in suppressedIds in that mode.
     */
    private static final int DEFAULT_ID = 0;

    @Inject
    public NewMailNotifier() {
    }

    /**
     * Runner for the tasks that read and change the notification state; setDispatcher replaces
     * this default HandlerTaskRunner.
     */
    private TaskRunner dispatcher = new HandlerTaskRunner();

    public void setDispatcher(TaskRunner dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Accounts listed in the combined notification; addPendingEmail checks before adding, so each
     * appears once.
     */
    private List<String> pendingEmails = CollectionUtils.newList();
    /**
     * In separate mode, maps each account to the paths it has posted for, so removeNotificationFor
     * can repost each of those paths.
     */
    private SetMultiMap<String, String> pathIndex = new SetMultiMap<String, String>();
    /**
     * Last state posted for each notification id. It is package-visible so GetNotificationTask can
     * read it, and postNotification compares against it to skip an unchanged repost.
     */
    HashMap<Integer, NotificationState> notificationsById = new HashMap<Integer, NotificationState>();
    private NotificationDisplay notificationDisplay = ServiceLocator.get(NotificationDisplay.class);
    /**
     * Ids already quieted by user activity. A later post that changes that id's state removes the
     * id again, and while the id is present suppressNotificationFor does not cancel it a second
     * time.
     */
    private Set<Integer> suppressedIds = CollectionUtils.newSet();
    /**
     * Filled on first use by getIdResolver.
     */
    private NotificationIdCache idResolver;

    /**
     * Records the (email, path) pair in news unless the email is null or the pair is already
     * there, then queues the display update either way. Example: adding (a@x, Inbox) twice leaves
     * one news entry but submits two tasks; the second is shown only if its state differs.
     */
    public void addNotification(NotificationInfo notification) {
        Track.me("Navigation", "[notificator] add (%s, %s)", notification.email, notification.path);

        synchronized (news) {
            if (notification.email != null && !containsNews(news, notification.email, notification.path)) {
                news.add(toNewMailItem(notification));
            }
            logNews();
        }

        dispatcher.submit(new AddNotificationTask(this, notification));
    }

    /**
     * Drops every news entry for the account, whatever its path, then queues the display-side
     * removal.
     */
    public void removeNotification(String email) {
        Track.me("Navigation", "[notificator] remove (%s)", email);

        synchronized (news) {
            removeNews(news, email);
            logNews();
        }

        dispatcher.submit(new RemoveNotificationTask(this, email));
    }

    public boolean hasNews() {
        synchronized (news) {
            return CollectionUtils.isNotEmpty(news);
        }
    }

    /**
     * Fetches the posted state before taking the news lock, because getNotification blocks until
     * the dispatcher runs. An unknown id, or a state with no email such as the combined one,
     * clears all news. A state with no path clears the account's entries; otherwise only the exact
     * pair is removed.
     */
    public void cancelNotification(int notificationId) {
        NotificationState n = getNotification(notificationId);
        synchronized (news) {
            if (n == null) {
                news.clear();
            } else if (n.email == null) {
                news.clear();
            } else if (n.path == null) {
                removeNews(news, n.email);
            } else {
                removeNewsMatching(news, n.email, n.path);
            }
            logNews();
        }
    }

    /**
     * Reads notificationsById through the dispatcher instead of directly, and blocks the calling
     * thread on the latch until the task has filled the one-slot array. The result is null when
     * the id has no state.
     */
    private NotificationState getNotification(int notificationId) {
        final NotificationState[] notificationContainer = new NotificationState[1];

        CountDownLatch latch = new CountDownLatch(1);
        dispatcher.submit(new GetNotificationTask(this, latch, notificationContainer, notificationId));

        CollectionUtils.await(latch);

        return notificationContainer[0];
    }

    /**
     * Removes the matching news pair now and queues suppressNotificationFor for the same pair.
     */
    public void onUserActivity(String email, String folder) {
        Track.me("Navigation", "[notificator] on user activity");

        synchronized (news) {
            removeNewsMatching(news, email, folder);
            logNews();
        }

        dispatcher.submit(new UserActivityTask(this, email, folder));
    }

    /**
     * Empties news here; ClearNotificationsTask clears the remaining state on the dispatcher.
     */
    public void onClearNotifications() {
        Track.me("Navigation", "[notificator] on clear");

        synchronized (news) {
            news.clear();
        }

        dispatcher.submit(new ClearNotificationsTask(this));
    }

    protected void clearState() {
        clearAll();
    }

    /**
     * Separate mode: removes every path indexed for the account and reposts each with a blank
     * info, whose false flags give a silent state with no icon. Combined mode: drops the account
     * from the pending list and reposts the combined notification from the accounts left.
     */
    protected void removeNotificationFor(String email) {
        if (Preferences.load().separateNotifications) {
            Set<String> paths = pathIndex.removeAll(email);
            for (String path : paths) {
                addNotificationFor(email, path);
            }
        } else {
            pendingEmails.remove(email);
            notifyDefault();
        }
    }

    /**
     * Separate mode: a notification that shows an icon is reposted blank (silent, no icon) and its
     * id marked suppressed. Otherwise the system notification is cancelled, once only, because
     * suppressedIds blocks a repeat. Combined mode does the same with DEFAULT_ID, reposting
     * without the account when it was pending.
     */
    protected void suppressNotificationFor(String email, String folder) {
        if (Preferences.load().separateNotifications) {
            int id = getNotificationId(email, folder);
            NotificationState state = notificationsById.get(id);
            if (state != null && state.iconEnabled) {
                addNotificationFor(email, folder);
                suppressedIds.add(id);
            } else {
                if (!suppressedIds.contains(id)) {
                    NotificationManager manager = CollectionUtils.getNotificationManager();
                    manager.cancel(id);
                    suppressedIds.add(id);
                }
            }
        } else {
            if (hasPendingEmail(email)) {
                pendingEmails.remove(email);
                notifyDefault();
                suppressedIds.add(DEFAULT_ID);
            } else {
                if (!suppressedIds.contains(DEFAULT_ID)) {
                    NotificationManager manager = CollectionUtils.getNotificationManager();
                    manager.cancel(DEFAULT_ID);
                    suppressedIds.add(DEFAULT_ID);
                }
            }
        }
    }

    private boolean hasPendingEmail(String email) {
        return pendingEmails.contains(email);
    }

    /**
     * Sets only email and path; every flag defaults to false, so the posted state is silent and
     * has no icon.
     */
    private void addNotificationFor(String email, String folder) {
        NotificationInfo notification = new NotificationInfo();
        notification.email = email;
        notification.path = folder;
        postNotification(notification);
    }

    /**
     * Reposts the combined notification with the icon on and the ticker off. The email stays null,
     * so no account is added to the pending list.
     */
    private void notifyDefault() {
        NotificationInfo notification = new NotificationInfo();
        notification.icon = true;
        notification.ticker = false;
        postNotification(notification);
    }

    /**
     * Each sound, vibration, light and icon flag is set only when the info asks for it and the
     * account's rules allow it; the ticker also needs the icon. Example: info sound=true with
     * rules.sound=false gives state.sound=false.
     */
    protected void postNotification(NotificationInfo notification) {
        NotificationSettings rules = NotificationSettingsFactory.getNotificationSettings(notification.email);
        NotificationState state = new NotificationState();
        if (notification.sound && rules.sound) {
            state.sound = true;
        }
        if (notification.vibrate && rules.vibration) {
            state.vibrate = true;
        }
        if (notification.led && rules.light) {
            state.led = true;
        }
        if (notification.icon && rules.icon) {
            state.iconEnabled = true;
            if (notification.ticker) {
                state.ticker = true;
            }
        }

        // Sound URI and LED colour from the info override the rules' values; null means the rules'
        // value is used.
        if (notification.soundUri != null) {
            state.soundUri = notification.soundUri;
        } else {
            state.soundUri = rules.soundUri;
        }

        if (notification.ledColor != null) {
            state.ledColor = notification.ledColor;
        } else {
            state.ledColor = rules.ledColor;
        }

        // A nonzero notificationId on the info is taken as the icon type; 0 falls back to the
        // rules' icon.
        if (notification.notificationId != 0) {
            state.iconType = notification.notificationId;
        } else {
            state.iconType = rules.notificationIcon;
        }

        Preferences p = Preferences.load();

        // Separate mode keys the state by the id for (email, path) and records the path so
        // removeNotificationFor can find it later.
        if (p.separateNotifications) {
            state.notificationId = getNotificationId(notification.email, notification.path);
            state.email = notification.email;
            state.path = notification.path;
            state.folder = notification.folder;
            state.from = notification.from;
            state.text = notification.text;
            pathIndex.put(notification.email, notification.path);
        } else {
            // Combined mode: one notification under DEFAULT_ID whose summary lists the pending
            // accounts. For example, two pending accounts give their normalized addresses joined
            // by ", ".
            state.notificationId = DEFAULT_ID;
            state.from = notification.from;
            state.text = notification.text;

            if (notification.email != null) {
                addPendingEmail(notification.email);
            }

            List<String> emails = getPendingEmails();
            state.summary = StringUtils.join(emails, ", ");

            // The account is attached only when exactly one is pending, so the content intent
            // carries that account; with several pending it stays null.
            if (CollectionUtils.size(pendingEmails) == 1) {
                state.email = CollectionUtils.first(pendingEmails);
            }

            // With no pending accounts the combined notification is posted without an icon.
            if (emails.size() == 0) {
                state.iconEnabled = false;
            }

            state.folder = Strings.defaultFolder();
        }

        // With notifyOnce, an update to an id whose stored state shows an icon loses its sound,
        // light, vibration and ticker, so only the first post alerts.
        if (p.notifyOnce && isNotifying(state.notificationId)) {
            state.sound = false;
            state.led = false;
            state.vibrate = false;
            state.ticker = false;
        }

        // When showTextInNotification is off, sender and preview are dropped before the comparison
        // and the display.
        if (!p.showTextInNotification) {
            state.text = null;
            state.from = null;
        }

        // Only a state that differs from the stored one is stored and shown, and that id's
        // suppression is cleared; an identical repost does nothing.
        if (!CommonHelper.equalObjects(notificationsById.get(state.notificationId), state)) {
            notificationsById.put(state.notificationId, state);
            suppressedIds.remove(state.notificationId);
            notificationDisplay.show(state);
        }
    }

    /**
     * True when the id's stored state shows an icon; false when there is no stored state.
     */
    private boolean isNotifying(int notificationId) {
        NotificationState d = notificationsById.get(notificationId);
        if (d == null) {
            return false;
        }
        return d.iconEnabled;
    }

    private int getNotificationId(String email, String folder) {
        return getIdResolver().getId(email, folder);
    }

    private NotificationIdCache getIdResolver() {
        if (idResolver == null) {
            idResolver = ServiceLocator.get(NotificationIdCache.class);
        }
        return idResolver;
    }

    private void addPendingEmail(String email) {
        if (!hasPendingEmail(email)) {
            pendingEmails.add(email);
        }
    }

    private List<String> getPendingEmails() {
        return normalizeEmails(pendingEmails);
    }

    /**
     * Normalizes the addresses through AccountEmails, then drops duplicates with
     * CollectionUtils.distinct.
     */
    private List<String> normalizeEmails(List<String> addresses) {
        addresses = AccountEmails.normalize(addresses);
        addresses = CollectionUtils.distinct(addresses);
        return addresses;
    }

    /**
     * Public entry point that clears all notification state at once on the calling thread, not
     * through the dispatcher.
     */
    public void reset() {
        clearAll();
    }

    /**
     * Empties every task-side collection and cancels all shown notifications through the display;
     * the news list is not touched here.
     */
    private void clearAll() {
        pathIndex.clear();
        pendingEmails.clear();
        notificationsById.clear();
        notificationDisplay.cancelAll();
        suppressedIds.clear();
    }

    /**
     * Keeps only the account and path, the two fields that news entries are matched on.
     */
    private static FolderKey toNewMailItem(NotificationInfo notification) {
        FolderKey newMailItem = new FolderKey();
        newMailItem.email = notification.email;
        newMailItem.path = notification.path;
        return newMailItem;
    }

    /**
     * Unseen (email, path) pairs; this list is also the lock object for every access to it, so it
     * must not be reassigned.
     */
    private List<FolderKey> news = CollectionUtils.newList();

    /**
     * Linear scan that needs both the account and the path to match.
     */
    private static boolean containsNews(List<FolderKey> news, String email, String path) {
        for (FolderKey item : news) {
            if (matchesEmailAndPath(item, email, path))
                return true;
        }
        return false;
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException while scanning;
     * it matches on the account only.
     */
    private void removeNews(List<FolderKey> news, String email) {
        Iterator<FolderKey> i = news.iterator();
        while (i.hasNext()) {
            FolderKey item = i.next();
            if (matchesEmail(item, email)) {
                i.remove();
            }
        }
    }

    private static void removeNewsMatching(List<FolderKey> news, String email, String path) {
        Iterator<FolderKey> i = news.iterator();
        while (i.hasNext()) {
            FolderKey item = i.next();
            if (matchesEmailAndPath(item, email, path)) {
                i.remove();
            }
        }
    }

    private static boolean matchesEmail(FolderKey item, String email) {
        return CollectionUtils.areEqual(item.email, email);
    }

    private static boolean matchesEmailAndPath(FolderKey item, String email, String path) {
        return CollectionUtils.areEqual(item.email, email) && CollectionUtils.areEqual(item.path, path);
    }

    /**
     * Returns before the loop when the Navigation channel is off; callers hold the news lock, so
     * the list cannot change while it is logged.
     */
    private void logNews() {
        if (Track.isDisabled("Navigation"))
            return;

        Track.me("Navigation", "_news.size = %s", news.size());
        for (FolderKey item : news) {
            Track.me("Navigation", " '-> email = %s, path = %s", item.email, item.path);
        }
    }

    /**
     * Copies under the lock so callers can iterate the result while news keeps changing.
     */
    public List<FolderKey> getNews() {
        synchronized (news) {
            return CollectionUtils.copy(news);
        }
    }
}
