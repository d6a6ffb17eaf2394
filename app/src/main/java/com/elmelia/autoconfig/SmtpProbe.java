/*
 * Probes SMTP hosts through JavaMail's SMTPTransport. Each candidate host is first tried on the
 * submission port without SSL, then on the SMTPS port with SSL. Successful connections are
 * classified as SSL, STARTTLS or plain, using CRAM-MD5 to split the plain ones, and added to the
 * shared lists. SSL and STARTTLS results cancel the shared flag.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.ServerPorts;
import com.elmelia.Timeouts;
import com.elmelia.checks.MailProperties;
import com.sun.mail.smtp.SMTPTransport;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;

/**
 * For each host, tries the submission port with ssl false and then the SMTPS port with ssl true.
 */
public class SmtpProbe extends AutoConfigProbe {

	private final String protocol = AccountTypes.smtpProtocol;

	private Exception tryConnect(String name, int port, boolean ssl, Properties props) {
		// Properties(props) uses props only as defaults, so the security mode set here never
		// changes the props object shared by both attempts on the host.
		Properties sessionProps = new Properties(props);

		if (ssl == true) {
			MailProperties.applySecurityMode(sessionProps, protocol, 1);
		} else {
			MailProperties.applySecurityMode(sessionProps, protocol, 3);
		}

		Exception rs;
		try {
			CommonHelpers.printFormatted("");
			CommonHelpers.printFormatted("Probe: %s:%s, ssl = %s", name, port, ssl);
			Session session = Session.getInstance(sessionProps);
			SMTPTransport transport = new SMTPTransport(session, null);
			// No user or password is passed, so the attempt only opens the connection and reads
			// what the server announces.
			transport.connect(name, port, null, null);
	
			if (ssl == true) {
				ServerEndpoint e = new ServerEndpoint();
				e.host = name;
				e.port = port;
				e.security = ConnectionSecurity.SSL;
				sslEndpoints.add(e);
				store.cancel();
			} else if (transport.supportsExtension("STARTTLS")) {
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

				// CRAM-MD5 in the mechanism list sends the endpoint to cramEndpoints; any other
				// list, or none, sends it to plainEndpoints.
				List<String> authmechs = AuthMechs.of(transport);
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

			transport.close();
			rs = null;
		} catch (MessagingException ex) {
			// Any MessagingException is returned to the caller after printing; close is skipped on
			// this path.
			rs = ex;
			CommonHelpers.printFormatted(" '-> FAILURE:");
			ex.printStackTrace();
		}

		return rs;
	}

	@Override
	protected List<String> candidateHosts(String domain) {
		// Six candidates, starting with the bare domain: for d, these are d, smtp.d, smtps.d,
		// smtpout.d, mail.d and smtp.mail.d.
		return CommonHelpers.listOf(domain, "smtp." + domain, "smtps." + domain, "smtpout." + domain, "mail." + domain, "smtp.mail." + domain);
	}

	@Override
	protected void probeHost(String host) {
		// Both timeouts are five times Timeouts.MILLIS_PER_SECOND.
		int timeout = 5 * Timeouts.MILLIS_PER_SECOND;
		int serverTimeout = 5 * Timeouts.MILLIS_PER_SECOND;

		Properties props = new Properties();
		MailProperties.setTimeouts(props, protocol, timeout, serverTimeout);

		{
			if (state.isBreak() == true) {
				return;
			}

			int smtpsPort = ServerPorts.smtpSubmissionPort;
			Exception error = tryConnect(host, smtpsPort, false, props);

			// if host name is incorrect, try the next one
			if (error instanceof UnknownHostException) {
				return;
			}

			// A STARTTLS success on the submission port cancels the flag and ends here. A plain
			// success leaves the flag unset, so the SMTPS attempt still runs.
			if (state.isBreak() == true) {
				return;
			}
		}

		{
			int smtpsPort = ServerPorts.smtpsPort;
			// The result of the second attempt is not examined; the method ends after it either
			// way.
			tryConnect(host, smtpsPort, true, props);
			
			if (state.isBreak() == true) {
				return;
			}
		}
	}
}
