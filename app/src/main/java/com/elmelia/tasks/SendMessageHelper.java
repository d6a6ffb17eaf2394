/*
 * Schedules messages for a later time and can wake the snooze loop on request. sendMessage picks
 * the uids to use and shows ScheduleSendDialog. When a time is chosen, it issues a snooze command
 * for those uids in the folder at that time.
 */
package com.elmelia.tasks;

import static com.jalnetor.commons.utils.CommonHelpers.toArray;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.ScheduleSendDialog;
import com.elmelia.activity.messagecompose.SendDelay;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.util.Date;
import java.util.List;

public class SendMessageHelper {
    public static void cancelQueuedSend() {
        // Signalling the loop runs a step at once, which releases any due messages and arms the
        // timer again from the stored snoozed times.
        ServiceLocator.get(ScheduledRefreshTask.class).signal();
    }

    private static void sendWith(Context context, ScheduleSendDialog.OnTimeChosenListener delayListener) {
        ScheduleSendDialog dialog = new ScheduleSendDialog();
        dialog.show(context, delayListener, null, null);
    }

    public static void sendMessage(Context context, final String accountEmail, final String folderPath, String[] uids) throws Exception {
        String[] inner_uids = null;

        // In conversation mode, the given uids are first turned into message keys through
        // findMessageKeys; otherwise they are used unchanged.
        if (Preferences.get().isConversationMode) {
            List<String> keys = AppHelper.findMessageKeys(accountEmail, folderPath, uids, false);
            inner_uids = toArray(keys, String.class);
        } else {
            inner_uids = uids;
        }

        // inner_uids is assigned on two paths and so is not effectively final, which the anonymous
        // listener needs in order to capture it; hence this final copy.
        final String[] uids_ = inner_uids;

        ScheduleSendDialog.OnTimeChosenListener delayListener = new ScheduleSendDialog.OnTimeChosenListener() {
            @Override
            public void onTimeChosen(SendDelay.DelayInterval interval, Date at) {
                Date useAt;
                // A preset interval wins over an explicit date; with neither one, the choice is
                // treated as unexpected and an exception is thrown.
                if (interval != null) {
                    useAt = interval.computeDate();
                } else if (at != null) {
                    useAt = at;
                } else {
                    throw new UnexpectedException();
                }

                try {
                    AppHelper.loadMessageByName(accountEmail, CommandFactory.snooze(folderPath, uids_, useAt));
                } catch (Exception e) {
                    // onTimeChosen declares no checked exceptions, so failures surface
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }
        };
        sendWith(context, delayListener);
    }
}
