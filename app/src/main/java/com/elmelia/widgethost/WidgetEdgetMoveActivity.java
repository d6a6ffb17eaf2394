/*
 * Opens, from outside any activity, a screen where the user picks a destination folder for some
 * message uids of one account through FolderChooser. launch passes the email and uids as intent
 * extras and also stores the uids in NestedCache. onCreate reads them first, because
 * MailboxOperations and FolderChooser both need the email. It closes straight away when there are
 * no uids or the first uid has no tracking record. Any activity result also closes it.
 */
package com.elmelia.widgethost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.NestedCache;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.foldersel.FolderChooser;
import com.elmelia.models.MailboxOperations;
import com.elmelia.parsing.MailUtils;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;

public class WidgetEdgetMoveActivity extends MdActivity {

    public static void launch(String email, String[] uids) {
        Context context = MailUtils.getAppContext();
        Intent intent = new Intent(context, WidgetEdgetMoveActivity.class);
        // The start comes from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Email", email);
        intent.putExtra("Uids", uids);

        // The uids also go into NestedCache under the account (the system hands the screen a copy
        // of the intent); readIntentExtras takes the cached array, whose uids carry their tracking.
        NestedCache.put(email, "Uids", uids);

        context.startActivity(intent);
    }

    private EventBus eventBus4;
    private FolderChooser moveController;
    private MoveParams moveParams = new MoveParams();
    private MailboxOperations folderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus4 = new EventBus();

        readIntentExtras();

        // isMoveEnabled returns false, so the model always receives false as its last argument.
        folderModel = new MailboxOperations(moveParams.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.moveTo(), false, isMoveEnabled());

        moveController = new FolderChooser(this, moveParams.email, folderModel, eventBus4);

        registerHandlers();

        if (CollectionUtils.isEmpty(moveParams.uids)) {
            finish();
            return;
        }

        // Only the first uid's tracking is checked before the chooser opens.
        CachedMessage tracking = TrackingOperations.getTracking(CollectionUtils.first(moveParams.uids));
        if (tracking == null) {
            Track.me("Warning", "Widget move failed. Row tracking is lost.");
            finish();
            return;
        }

        moveController.chooseFolder(moveParams.uids);
    }

    private void registerHandlers() {
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        moveParams.email = intent.getStringExtra("Email");
        // This value is immediately replaced by the cached array on the next line.
        moveParams.uids = intent.getStringArrayExtra("Uids");
        moveParams.uids = (String[]) NestedCache.get(moveParams.email, "Uids");
    }

    private boolean isMoveEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result closes this one: MdActivity has handed it to the chooser it was started for,
        // which moves the messages unless the folder choice was cancelled.
        finish();
    }
}
