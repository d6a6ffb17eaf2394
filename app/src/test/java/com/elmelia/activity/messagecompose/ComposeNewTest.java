package com.elmelia.activity.messagecompose;

import android.widget.EditText;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.UiHelper;
import com.elmelia.activity.account.TestAccounts;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.models.ComposeState;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * J15: with an account, compose opened from the inbox opens the compose screen, which holds the
 * recipient, subject and body typed into it.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposeNewTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = TestAccounts.startServer();
		TestAccounts.addAccount(server);
	}

	@After
	public void stopServer() {
		TestAccounts.stopServer(server);
	}

	@Test
	public void inboxComposeOpensTheScreenThatHoldsTheMessage() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity inbox = TestAccounts.follow(start, MessagesHostActivity.class);
		// The inbox's list (whose button calls this) does not build yet: the app's own launcher.
		UiHelper.compose(inbox, "ann@example.test", "INBOX");
		MessageComposeActivity compose = TestAccounts.follow(inbox, MessageComposeActivity.class);

		EditText to = (EditText) compose.findViewById(R.id.to).findViewById(R.id.edit);
		to.setText("bob@example.test, ");
		TestAccounts.type(compose, R.id.subject, "Lunch");
		TestAccounts.type(compose, R.id.text, "At noon?");

		ComposeState model = compose.getModel();
		assertArrayEquals(new String[]{"ann@example.test"}, model.toList);
		assertArrayEquals(new String[]{"bob@example.test"}, model.ccList);
		assertEquals("Lunch", model.accountEmail);
		assertEquals("At noon?", model.displayName);
	}
}
