/*
 * Builds autocomplete candidates from an email address: the address and its local part, username
 * spellings, and host guesses for each protocol. The port lists are fixed at construction, but the
 * address-based arrays stay null until suggest runs.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.EmailDomains;

public class ServerSuggestions {
	public String[] incomingHosts;
	public String[] popHosts;
	public String[] outgoingHosts;
	public String[] emailAddresses;
	public String[] webdavHosts;
	
	public String[] imapPorts = new String[] { "143", "993" };
	public String[] pop3Ports =  new String[] { "110", "995" };
	public String[] smtpPorts = new String[] { "25", "587", "465" };
	public String[] httpPorts = new String[] { "80", "443" };

	public String[] usernameCandidates;

	public void suggest(String value) {
		String domain = EmailDomains.getDomain(value);
		String name = EmailDomains.getLocalPart(value);
		
		emailAddresses = new String[] { value, name };
		// Username forms are the bare local part, local@domain, domain\local and \local@domain.
		usernameCandidates = new String[] { 
				String.format("%s", name),
				String.format("%s@%s", name, domain),
				String.format("%s\\%s", domain, name),
				String.format("\\%s@%s", name, domain)
		};

		// Without a domain, every host list is empty.
		if (domain == null) {
			incomingHosts = new String[] { };
			popHosts = new String[] { };
			outgoingHosts = new String[] {  };
			webdavHosts = new String[] {  };
		} else {
			// For a domain d, incoming hosts are d, mail.d, in.d and imap.d. POP uses pop.d and
			// pop3.d in place of imap.d, and outgoing uses out.d and smtp.d.
			incomingHosts = new String[] { 
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("imap.%s", domain) 
			};
			
			popHosts = new String[] { 
					String.format("%s", domain),
					String.format("mail.%s", domain),
					String.format("in.%s", domain),
					String.format("pop.%s", domain),
					String.format("pop3.%s", domain)
			};
			
			outgoingHosts = new String[] { 
				String.format("%s", domain),
				String.format("mail.%s", domain),
				String.format("out.%s", domain),
				String.format("smtp.%s", domain) 
			};
			
			// WebDAV hosts are empty in both branches.
			webdavHosts = new String[] {  };
		}
	}
}
