/*
 * Hosts a single MessageFragment in the details container. start records the uid in a static
 * field, packs the account, folder, uid, position and flag extras into an intent, and launches the
 * activity in a new task. onCreate copies the intent's action and data into the extras and hands
 * all extras to a new fragment as its arguments. On recreation the fragment restored by the
 * fragment manager stays in place. The options menu is built from whatever fragment the details
 * container holds.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ArgChecks;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.menu.MenuBuilder;

public class MessageActivity extends MdActivity {
    /**
     * start sets this before launching and onCreate reads it. Because it is static, every instance
     * shares it, and it keeps its value until start runs again or the process ends.
     */
    public static String currentUid = null;

    public static void start(Context context, String email, String folder, String accountUid,
        String uid, boolean isFlagged, int size, int selectedMessageIndex, int messageCount) {
        // The folder is checked before anything is recorded or launched.
        ArgChecks.check(folder);

        MessageActivity.currentUid = uid;

        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("Email", email);
        intent.putExtra("Path", folder);
        intent.putExtra("Name", accountUid);
        intent.putExtra("OpenMessage", true);
        intent.putExtra("Uid", uid);
        intent.putExtra("MsgNo", selectedMessageIndex);
        intent.putExtra("MessagesCount", messageCount);
        intent.putExtra("IsFlagged", isFlagged);
        intent.putExtra("Size", size);
        // FLAG_ACTIVITY_NEW_TASK lets start launch the activity from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        Track.it("start, Msgno = " + selectedMessageIndex, "Next");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAppState();

        setContentView(R.layout.message_activity);

        Intent intent = getIntent();

        // The action and data are copied into the extras because only the extras become the
        // fragment's arguments.
        intent.putExtra("Action", intent.getAction());
        intent.putExtra("Data", intent.getData());

        // Only the first creation builds a fragment; after recreation the fragment manager has
        // already restored the one in details.
        if (savedInstanceState == null) {
            MessageFragment messageFragment = new MessageFragment();
            Bundle extras = intent.getExtras();

            String argsUid = extras.getString("Uid");

            if (CollectionUtils.isEqual(argsUid, currentUid)) {
                extras.putString("Uid", currentUid);
            }

            messageFragment.setArguments(extras);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.beginTransaction().replace(R.id.details, messageFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        } else {
            MessageFragment f = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.details);
        }
    }

    /**
     * Registers two listeners that wrap this activity on eventBus through getEvents.
     */
    private void initAppState() {
        getEvents().register(eventBus, new ActivityLauncherListener(this));
        getEvents().register(eventBus, new FinishListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cast requires details to hold a MessageFragment; any other fragment type throws
        // ClassCastException.
        MessageFragment f = (MessageFragment) themeHolder();
        MenuBuilder.buildMessageMenu(menu, f);
        return super.onCreateOptionsMenu(menu);
    }

    private Fragment themeHolder() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.details);
    }
}
