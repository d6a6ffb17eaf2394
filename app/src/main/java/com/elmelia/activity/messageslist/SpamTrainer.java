/*
 * Reports addresses as spam or ham. markSpam and markHam pass the addresses and verdict to
 * FolderOperations.updateSpamClassification with a listener; when it notifies, the work moves to
 * the UI thread, where ClassificationListener.onClassified is fired through the services with the
 * addresses as a list and the same verdict.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.models.FolderOperations;
import com.elmelia.spam.ClassificationListener;
import com.elmelia.spam.SpamVerdict;

public class SpamTrainer {
    private UiHost activity;
    private FolderOperations model;
    private EventHandler services;

    public SpamTrainer(UiHost activity, FolderOperations model, EventHandler services) {
        this.activity = activity;
        this.model = model;
        this.services = services;
    }

    /**
     * addresses and verdict are final so the listener and runnable below can capture them for the
     * later callback.
     */
    private void classify(final String[] addresses, final SpamVerdict verdict) {
        model.updateSpamClassification(addresses, verdict, new BaseListener() {
            @Override
            public void onNotification(final Task task) {
                // Whatever thread delivers the notification, onClassified runs on the UI thread.
                activity.ui(new Runnable() {
                    @Override
                    public void run() {
                        onClassified(addresses, verdict, task);
                    }
                });
            }
        });
    }

    private void onClassified(final String[] addresses, final SpamVerdict verdict, Task task) {
        ClassificationListener listener = services.fire(ClassificationListener.class);
        // Listeners get a list built from the array, not the array itself.
        listener.onClassified(CommonHelpers.asListOrEmpty(addresses), verdict);
    }

    public void markHam(String[] addresses) {
        classify(addresses, SpamVerdict.Ham);
    }

    public void markSpam(String[] addresses) {
        classify(addresses, SpamVerdict.Spam);
    }
}
