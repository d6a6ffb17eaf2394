/*
 * Each test starts a GreenMail IMAP server on a port the system picks and stops it afterwards. The
 * test builds JavaMail Properties that point at that server, with MailProperties setting the
 * security mode and 5000 ms timeouts. StoreConnector.connect must then succeed with security mode
 * 3 and the right password, and throw with a wrong password or with mode 1.
 */
package com.elmelia.checks;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AppTestRunner;
import com.elmelia.holder.ValueHolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The incoming-server check (StoreConnector with MailProperties) against a real IMAP server. */
@RunWith(AppTestRunner.class)
public class ServerSettingsCheckTest {
	private GreenMail server;

	@Before
	public void start() {
		// Port 0 lets the system choose a free port, and settings reads the chosen one back from
		// getImap().
		server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
		server.start();
		server.setUser("ann@example.test", "ann@example.test", "secret");
	}

	@After
	public void stop() {
		server.stop();
	}

	private Properties settings(int securityMode) {
		Properties p = new Properties();
		p.put("mail.imap.host", "127.0.0.1");
		p.put("mail.imap.port", "" + server.getImap().getPort());
		// The mode number is passed as the test gives it; mode 1 is the one the failing case
		// treats as SSL.
		MailProperties.applySecurityMode(p, "imap", securityMode);
		MailProperties.setTimeouts(p, "imap", 5000, 5000);
		return p;
	}

	@Test
	public void checkPassesOnlyWithTheRightSecurityAndPassword() throws Exception {
		// The holder receives the opened Store so the test can check that it is connected and then
		// close it; the failing calls pass null because no store is expected.
		ValueHolder<Store> store = new ValueHolder<Store>();
		StoreConnector.connect("imap", settings(3), "ann@example.test", "secret", store);
		assertTrue(store.value.isConnected());
		store.value.close();

		try {
			// Only an AuthenticationFailedException counts as the expected outcome here; any other
			// exception fails the test.
			StoreConnector.connect("imap", settings(3), "ann@example.test", "wrong", null);
			fail("a wrong password passed the check");
		} catch (AuthenticationFailedException expected) {
		}
		try {
			StoreConnector.connect("imap", settings(1), "ann@example.test", "secret", null);
			fail("SSL passed the check on a plain port");
		} catch (MessagingException expected) {
		}
	}
}
