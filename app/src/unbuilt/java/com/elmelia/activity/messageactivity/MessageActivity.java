/*
 * Hosts a MessageViewerFragment in the details container. start packs the account, folder, message
 * and position into intent extras and also records the message uid in the static field. onCreate
 * turns the intent extras into the fragment's arguments, and the options menu is built from that
 * fragment.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Check;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.menuactions.MessageMenuHelper;

public class MessageActivity extends MdActivity {

	// Uid of the message passed to the last start() call.
	public static String uid = null;

	public static void start(Context context, String accountId, String folderId, String uid, String messageUid, boolean flagged, int size, int msgNo, int messagesCount) {

		// A null folderId fails this check before the static uid is set or anything is launched.
		Check.checkNotNull(folderId);

		MessageActivity.uid = messageUid;

		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("Email", accountId);
		intent.putExtra("Path", folderId);
		// The uid parameter travels as "Name", and messageUid travels as "Uid".
		intent.putExtra("Name", uid);
		intent.putExtra("OpenMessage", true);
		intent.putExtra("Uid", messageUid);
		intent.putExtra("MsgNo", msgNo);
		intent.putExtra("MessagesCount", messagesCount);
		intent.putExtra("IsFlagged", flagged);
		intent.putExtra("Size", size);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		Track.it("start, Msgno = " + msgNo, "Next");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListeners();

		setContentView(LayoutIds.message_activity);

		Intent intent = getIntent();
		// Action and data are copied into the extras before getExtras is called. getExtras returns
		// a copy, so values added afterwards would not reach the fragment's arguments.
		intent.putExtra("Action", intent.getAction());
		intent.putExtra("Data", intent.getData());

		// A new fragment is created only on first creation. After recreation, the fragment manager
		// restores the one already in the details container.
		if (savedInstanceState == null) {
			MessageViewerFragment fragment = new MessageViewerFragment();
			Bundle bundle = intent.getExtras();

			if (CollectionUtils.isEqual(bundle.getString("Uid"), MessageActivity.uid)) {
				bundle.putString("Uid", MessageActivity.uid);
			}

			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(ViewIds.details, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		} else {
			MessageViewerFragment fragment = (MessageViewerFragment) getSupportFragmentManager().findFragmentById(ViewIds.details);
		}
	}

	private void initListeners() {
		commonService.subscribe(eventBus, new ActivityLauncher(this));
		FinishEvents.subscribe(eventBus, new FinishListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The cast assumes the details container holds a MessageViewerFragment.
		MessageViewerFragment fragment = (MessageViewerFragment) getDetailsFragment();
		MessageMenuHelper.populateMessageMenu(menu, fragment);

		return super.onCreateOptionsMenu(menu);
	}

	private Fragment getDetailsFragment() {
		return getSupportFragmentManager().findFragmentById(ViewIds.details);
	}
}
