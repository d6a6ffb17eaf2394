/*
 * Recovers messages from files for one account. It shows a progress message, queues a recover
 * command on a ServiceFacade, and handles the finished task on the UI thread. On success it shows
 * a confirmation and passes the task's labels to the StringArrayCallback listener on the activity
 * bus; on failure it shows an error dialog.
 */
package com.elmelia;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.models.FolderOperations;

public class MessageRecoverer {
    private MdActivity activity;
    private ServiceFacade service;
    private EventBus activityBus;

    public MessageRecoverer(MdActivity activity, String account, FolderOperations folderOperations) {
        this.activity = activity;
        this.service = new ServiceFacade(account);
        activityBus = activity.getActivityBus();
    }

    /**
     * Shows dialogs and notifies UI listeners, so it has to run on the UI thread; recoverMessages
     * ensures this through activity.ui.
     */
    private void handleRecoverResult(Task task) {
        if (task.isError()) {
            DialogUtils.showError(activity, ExceptionUtils2.getDescription(task.error));
        } else {
            ErrorMessages.show(Strings.messagesRecovered());
            activityBus.getListener(StringArrayCallback.class).onArray(task.labels);
        }
    }

    /**
     * Exceptions raised while queuing are shown in an error screen; errors from the recovery
     * itself arrive later, inside the task.
     */
    public void recoverMessages(final String[] fileNames) {
        try {
            ErrorMessages.show(Strings.recoveringMessages());

            service.addTask(CommandFactory.recover(fileNames), new BaseListener() {
                @Override
                public void onNotification(final Task task) {
                    activity.ui(new Runnable() {
                        @Override
                        public void run() {
                            handleRecoverResult(task);
                        }
                    });
                }
            });
        } catch (Exception e) {
            ErrorActivity.showWithDetails(activity, e, "Recover messages.");
        }
    }

}
