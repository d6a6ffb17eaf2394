/*
 * Probes POP3 hosts with ProbeProtocol, following the same pattern as the IMAP probe. For each
 * candidate host, probeHost connects on the POP3S port with SSL. tryConnect records the endpoint
 * as SSL, STARTTLS or PLAIN in the shared lists. SSL and STARTTLS results cancel the shared flag,
 * and there is no split by authentication mechanism.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountTypes;
import com.elmelia.MailConstants;
import com.elmelia.ServerPorts;
import com.elmelia.checks.MailProperties;
import com.sun.mail.pop3.ProbeProtocol;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Pop3Probe extends AutoConfigProbe {

	/**
	 * Returns null on success, or the caught IOException after printing it. quit is sent only when
	 * the connection and capability read succeed.
	 */
	private Exception tryConnect(String name, int port, boolean startSSL, Properties props) {
		Exception rs;
		try {
			CommonHelpers.printFormatted("");
			CommonHelpers.printFormatted("Probe: %s:%s, ssl = %s", name, port, startSSL);
			ProbeProtocol p = new ProbeProtocol(name, port, enabled, log, props, AccountTypes.pop3Protocol, startSSL);
			Map<String, String> capabilities = p.getCapabilities();

			// startSSL takes precedence, so the STARTTLS capability is consulted only for non-SSL
			// connections.
			if (startSSL == true) {
				ServerEndpoint e = new ServerEndpoint();
				e.host = name;
				e.port = port;
				e.security = ConnectionSecurity.SSL;
				sslEndpoints.add(e);
				store.cancel();
			} else if (capabilities.containsKey("STARTTLS")) {
				ServerEndpoint e = new ServerEndpoint();
				e.host = name;
				e.port = port;
				e.security = ConnectionSecurity.STARTTLS;
				sslEndpoints.add(e);
				store.cancel();
			} else {
				ServerEndpoint e = new ServerEndpoint();
				e.host = name;
				e.port = port;
				e.security = ConnectionSecurity.PLAIN;
				// Every non-secure POP3 endpoint goes to plainEndpoints; cramEndpoints is never
				// filled here.
				plainEndpoints.add(e);
			}

			p.quit();
			rs = null;
		} catch (IOException ex) {
			rs = ex;
			CommonHelpers.printFormatted(" '-> FAILURE:");
			ex.printStackTrace();
		}

		return rs;
	}

	@Override
	protected List<String> candidateHosts(String domain) {
		// Five candidates: for domain d, these are pop.d, mail.d, pop3.d, pop.mail.d and
		// pop3.mail.d.
		return CommonHelpers.listOf("pop." + domain, "mail." + domain, "pop3." + domain, "pop.mail." + domain, "pop3.mail." + domain);
	}

	@Override
	protected void probeHost(String host) {
		int timeout = MailConstants.DEFAULT_CACHE_SIZE;
		int serverTimeout = MailConstants.DEFAULT_POOL_SIZE;

		Properties props = new Properties();
		MailProperties.setTimeouts(props, AccountTypes.pop3Protocol, timeout, serverTimeout);

		// Skips the connection when another thread has already found a secure endpoint.
		if (state.isBreak() == true) {
			return;
		}

		int imapsPort = ServerPorts.pop3sPort;
		Exception error = tryConnect(host, imapsPort, true, props);

		// host name is incorrect, try the next one
		if (error instanceof UnknownHostException) {
			return;
		}

		if (state.isBreak() == true) {
			return;
		}
	}
}
