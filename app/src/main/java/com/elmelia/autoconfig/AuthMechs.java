package com.elmelia.autoconfig;

import com.sun.mail.imap.protocol.IMAPProtocol;
import com.sun.mail.smtp.SMTPTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * The authentication mechanisms a server advertises, read through the served JavaMail (which has
 * no getAuthMechs): IMAP's AUTH=... capabilities, SMTP's AUTH extension parameter.
 */
class AuthMechs {

	static List<String> of(IMAPProtocol protocol) {
		List<String> r = new ArrayList<String>();
		for (String capability : protocol.getCapabilities().keySet()) {
			if (capability.startsWith("AUTH=")) {
				r.add(capability.substring(5));
			}
		}
		return r;
	}

	static List<String> of(SMTPTransport transport) {
		List<String> r = new ArrayList<String>();
		String mechs = transport.getExtensionParameter("AUTH");
		if (mechs != null) {
			for (String m : mechs.trim().split("\\s+")) {
				if (m.length() != 0) {
					r.add(m);
				}
			}
		}
		return r;
	}
}
