/*
 * Runs attachment preloading for mail accounts on one background thread that sleeps until woken.
 * wakeUpWith checks preconditions, then, under the object's lock, adds an email (or, for null, a
 * request for every account) to the pending set, optionally registers a callback, and releases the
 * wake latch. The worker takes the pending set and callbacks under the same lock, swapping in
 * empty ones. It runs a preload task for each remote account through ServiceFacade and fires each
 * email's callbacks afterwards. start must be called for the loop to run, and preloadSync adds a
 * blocking wait on top of wakeUpWith.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.PreloaderType;
import com.elmelia.ProtocolChecker;
import com.elmelia.Task;
import com.elmelia.checks.MailUtils;
import com.elmelia.collections.MultiMap;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline.SharedErrorHolder;
import com.elmelia.preferences.Preferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class AttachmentsPreloader {

    /**
     * Set when a null email was queued; while set, individual emails are not recorded because
     * every account will be processed.
     */
    private boolean allPending;
    /**
     * Released once per wake-up round and replaced by awaitWake after each wait, so several wakeUp
     * calls before the worker runs collapse into one round.
     */
    private CountDownLatch wakeLatch = new CountDownLatch(1);
    private Set<String> pendingEmails = new HashSet<String>();
    /**
     * Callbacks keyed by email; those registered with a null email are fired after every email of
     * a round.
     */
    private MultiMap<String, PreloadCallback> callbacks = new MultiMap<String, PreloadCallback>();

    private PreloadCallback latchCallback(final CountDownLatch preloadTaskLatch) {
        return new PreloadCallback() {
            @Override
            public void onDone() {
                preloadTaskLatch.countDown();
            }
        };
    }

    private PreloadTask createFetcher(String email, String type) {
        PreloadTask fetcher;
        if (AccountTypes.isImap(type)) {
            fetcher = new PreloadTaskImap(email);
        } else if (AccountTypes.isPop3(type)) {
            fetcher = new PreloadTaskPop3(email);
        } else {
            throw new RuntimeException();
        }
        return fetcher;
    }

    private void runCallbacks(MultiMap<String, PreloadCallback> callbacks, String email) {
        if (callbacks.containsKey(email)) {
            List<PreloadCallback> callbackList = callbacks.get(email);
            invokeAll(callbackList);
        }
    }

    private void invokeAll(List<PreloadCallback> callbackList) {
        for (PreloadCallback callback : callbackList) {
            invokeCallback(callback);
        }
    }

    private void invokeCallback(PreloadCallback callback) {
        if (null != callback) {
            callback.onDone();
        }
    }

    private static void log(String format, Object... args) {
        if (!Track.isDisabled("Attachments")) {
            Track.me("Attachments", "[AttachmentsPreloader] " + format, args);
        }
    }

    /**
     * Each round waits, takes the pending set and callbacks together under the lock, then
     * processes them. A failure for one email is logged, does not stop the others, and still lets
     * that email's callbacks run. An InterruptedException while waiting ends the thread, one
     * thrown inside processEmail is caught per email like any other failure, and any other
     * exception ends only the round.
     */
    private void processLoop() {
        while (true) {
            try {
                awaitWake();
                log("run() -> wake up");

                Set<String> pending = null;
                MultiMap<String, PreloadCallback> callbacks = null;

                synchronized (this) {
                    pending = takePending();
                    callbacks = swapCallbacks();
                }

                try {
                    for (String email : pending) {
                        try {
                            processEmail(email);
                        } catch (Exception e) {
                            Track.it(e);
                        } finally {
                            runCallbacks(callbacks, email);
                        }
                    }
                } finally {
                    // Callbacks registered with a null email run once the round ends, even if
                    // iterating threw.
                    runCallbacks(callbacks, null);
                }
            } catch (InterruptedException e) {
                Track.it(e);

                break;
            } catch (Exception e) {
                Track.it(e);
            }
        }
    }

    /**
     * The account type comes from MailUtils.encodeText(email). Non-remote accounts are skipped,
     * and a type that is neither IMAP nor POP3 makes createFetcher throw, which the caller logs.
     */
    private void processEmail(String email) throws InterruptedException {
        log("processByEmail(%s)", email);

        String type = MailUtils.encodeText(email);
        if (!ProtocolChecker.isRemote(type)) {
            return;
        }

        Task task = CommandFactory.preloadAttachments(createFetcher(email, type));

        ServiceFacade loader = new ServiceFacade(email);
        // Resubmit the same request while it keeps getting paused.
        Task result = loader.syncCall(task);
        // There is no retry limit: the loop ends only when a call finishes without a
        // PausedException.
        while (result.error instanceof PausedException) {
            result = loader.syncCall(task);
        }

        if (result.error != null) {
            Track.it(result.error);
        }
    }

    /**
     * Handing over the accumulated set and installing a new one keeps later wakeUp calls from
     * changing the set the worker iterates. With allPending set, the result is a copy of all
     * account emails at this moment.
     */
    private Set<String> takePending() {
        Set<String> pending = allPending ? new HashSet<String>(AccountUtils.getAccountEmails()) : pendingEmails;

        allPending = false;
        pendingEmails = new HashSet<String>();

        return pending;
    }

    private MultiMap<String, PreloadCallback> swapCallbacks() {
        MultiMap<String, PreloadCallback> localCallbacks = callbacks;
        callbacks = new MultiMap<String, PreloadCallback>();

        return localCallbacks;
    }

    private void awaitWake() throws InterruptedException {
        wakeLatch.await();
        wakeLatch = new CountDownLatch(1);
    }

    private boolean isPreloadOnWifi() {
        Preferences prefs = Preferences.get();
        return prefs.attachmentsPreloadOnWifi;
    }

    public void start() {
        log("start");
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                ThreadIxContext.contextValue.set(PreloaderType.AttachmentsPreloader);

                processLoop();
            }
        });
    }

    public void wakeUp(String email) {
        wakeUpWith(email, null);
    }

    /**
     * Any unmet precondition fires the callback at once and queues nothing, so a waiting caller is
     * not left blocked by these checks. The preconditions are a stored content database error, no
     * connection, the preload-on-WiFi preference being off, or attachments not kept on the SD
     * card.
     */
    public void wakeUpWith(String email, PreloadCallback callback) {
        log("wakeUp(email = %s)", email);

        if (null != SharedErrorHolder.exception) {
            log("wakeUp() -> Content database error");
            Track.me("Warning", "Content database error: %s", SharedErrorHolder.exception.getMessage());

            invokeCallback(callback);
            return;
        }

        if (!AppHelper.isOnline()) {
            log("wakeUp() -> There is no WiFi");

            invokeCallback(callback);
            return;
        }

        if (!isPreloadOnWifi()) {
            log("wakeUp() -> 'Preload on WiFi' is OFF");

            invokeCallback(callback);
            return;
        }

        if (!AttachmentHelper.isKeepOnSdcard()) {
            log("wakeUp() -> NOT keep attachments on SDCard");

            invokeCallback(callback);
            return;
        }

        synchronized (this) {
            // Once allPending is set, a specific email adds nothing to the pending set, though its
            // callback is still registered under that email.
            if (!allPending) {
                if (null == email) {
                    allPending = true;
                } else {
                    pendingEmails.add(email);
                }
            }

            if (null != callback) {
                callbacks.put(email, callback);
            }
        }

        log("wakeUp() -> wake up");
        wakeLatch.countDown();
    }

    public void wakeUpAll() {
        wakeUp(null);
    }

    /**
     * Blocks the calling thread until the callback registered for this email fires, or returns at
     * once when a precondition fails; an interruption while waiting is rethrown as
     * RuntimeException.
     */
    public void preloadSync(String email) {
        final CountDownLatch preloadTaskLatch = new CountDownLatch(1);

        PreloadCallback callback = latchCallback(preloadTaskLatch);
        wakeUpWith(email, callback);

        try {
            preloadTaskLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
