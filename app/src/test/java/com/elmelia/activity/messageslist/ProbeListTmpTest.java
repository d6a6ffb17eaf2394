package com.elmelia.activity.messageslist;

import android.view.Menu;
import android.view.MenuItem;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProbeListTmpTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		for (String subject : new String[] {"First note", "Second note", "Third note"}) {
			GreenMailUtil.sendTextEmail(ListSteps.ANN, "bob@example.test", subject, subject + " body", server.getSmtp().getServerSetup());
		}
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	static void dump(Menu menu, String indent) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			System.out.println("PROBE " + indent + item.getItemId() + " " + item.getTitle());
			if (item.hasSubMenu())
				dump(item.getSubMenu(), indent + "  ");
		}
	}

	@Test
	public void probe() throws Exception {
		MessagesHostActivity inbox = ListSteps.openSyncedInbox("First note", "Second note", "Third note");
		Menu selection = ListSteps.select(inbox, 1);
		System.out.println("PROBE selection menu");
		dump(selection, "");
		selection.performIdentifierAction(MessageSteps.item(selection, "Mark all").getItemId(), 0);
		ShadowLooper.idleMainLooper();
		System.out.println("PROBE after mark all: " + ListSteps.selectionTitle(inbox));
		ListSteps.pick(inbox, "Hide");
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("PROBE hide dialog: " + MessageSteps.texts(d.getWindow().getDecorView()));
		((android.widget.TextView) d.findViewById(com.elmelia.R.id.subject)).setText("Second");
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		MessageSteps.idle(30);
		System.out.println("PROBE rows after hide: " + ListSteps.rows(ListSteps.list(inbox)));
	}
}
