/*
 * Probes IMAP hosts through JavaMail's IMAPProtocol. For each candidate host, probeHost connects
 * on the IMAPS port with SSL. tryConnect classifies a successful connection from the SSL flag and
 * the advertised capabilities, then adds it to the matching endpoint list. An SSL or STARTTLS
 * result also cancels the shared flag, so the other probe threads stop before connecting.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.MailConstants;
import com.elmelia.ServerPorts;
import com.elmelia.checks.MailProperties;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.sun.mail.util.MailLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImapProbe extends AutoConfigProbe {

	/**
	 * Returns null on success, or the caught IOException or ProtocolException after printing its
	 * stack trace. The protocol is disconnected only on the success path.
	 */
	private Exception tryConnect(String name, int port, boolean startSSL, Properties props) {
		Exception rs;
		try {
			CommonHelpers.printFormatted("");
			CommonHelpers.printFormatted("Probe: %s:%s, ssl = %s", name, port, startSSL);
			IMAPProtocol protocol = new IMAPProtocol("imap", name, port, props, startSSL, new MailLogger(ImapProbe.class, "DEBUG IMAP", enabled, log));
			Map<String, String> capabilities = protocol.getCapabilities();

			// With startSSL set, the endpoint is recorded as SSL without looking at the
			// capabilities at all.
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

				// Only plain endpoints are sorted by authentication: CRAM-MD5 among the advertised
				// mechanisms sends them to cramEndpoints, and any other list or no list sends them
				// to plainEndpoints.
				List<String> authmechs = AuthMechs.of(protocol);
				if (CommonHelpers.isNotEmptyList(authmechs)) {
					if (authmechs.contains("CRAM-MD5")) {
						CommonHelpers.printFormatted(" '-> OK (CRAM-MD5 supported)");
						cramEndpoints.add(e);
					} else {
						CommonHelpers.printFormatted(" '-> OK (%s)", StringUtils.join(authmechs, ", "));
						plainEndpoints.add(e);
					}
				} else {
					CommonHelpers.printFormatted(" '-> OK (no auth mechanisms were advertised)");
					plainEndpoints.add(e);
				}
			}

			protocol.disconnect();
			rs = null;
		} catch (IOException ex) {
			rs = ex;
			CommonHelpers.printFormatted(" '-> FAILURE:");
			ex.printStackTrace();
		} catch (ProtocolException ex) {
			rs = ex;
			CommonHelpers.printFormatted(" '-> FAILURE:");
			ex.printStackTrace();
		}

		return rs;
	}

	@Override
	protected List<String> candidateHosts(String domain) {
		// For a domain d this yields imap.d, mail.d and imap.mail.d, each probed on its own
		// thread.
		return CommonHelpers.listOf("imap." + domain, "mail." + domain, "imap.mail." + domain);
	}

	@Override
	protected void probeHost(String host) {
		int timeout = MailConstants.DEFAULT_CACHE_SIZE;
		int serverTimeout = MailConstants.DEFAULT_POOL_SIZE;

		Properties props = new Properties();
		MailProperties.setTimeouts(props, AccountTypes.imapProtocol, timeout, serverTimeout);

		// Checked before connecting, so a thread that starts after another host succeeded skips
		// the network call.
		if (state.isBreak() == true) {
			return;
		}

		int imapsPort = ServerPorts.imapsPort;
		// Only the SSL port is tried; the startSSL=false branches of tryConnect are not reached
		// from here.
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
