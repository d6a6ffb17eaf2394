/*
 * Stand-in for a member of the JavaMail build the app was written against (com.sun.mail.pop3),
 * which the served JavaMail lacks: a public POP3 connection for probing a server, on the served
 * JavaMail's own package-private Protocol (connect, read the CAPA answer, quit).
 */
package com.sun.mail.pop3;

import com.sun.mail.util.MailLogger;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

public class ProbeProtocol {
	private final Protocol protocol;

	/**
	 * name is the protocol name ("pop3"); its properties are read under "mail." + name, as
	 * IMAPProtocol does with its name.
	 */
	public ProbeProtocol(String host, int port, boolean debug, PrintStream out, Properties props, String name,
			boolean isSSL) throws IOException {
		protocol = new Protocol(host, port, new MailLogger(ProbeProtocol.class, "DEBUG POP3", debug, out), props,
				"mail." + name, isSSL);
	}

	public Map<String, String> getCapabilities() {
		return protocol.getCapabilities();
	}

	public boolean quit() throws IOException {
		return protocol.quit();
	}
}
