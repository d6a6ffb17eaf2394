/*
 * Builds autocomplete lists for setup forms from an email address. The port lists are fixed.
 * computeSuggestions fills the address, username and host lists, and it must run before those
 * fields are read because they start out null.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.EmailUtils;

public class ServerSuggestions {

	public String[] emailAddresses;
	public String[] hostsForImap;
	public String[] hostsForPop;
	public String[] hostsForSmtp;
	public String[] hostsForEws;

	public String[] usernameSuggestions;
	public String[] imapPorts = {"143", "993"};
	public String[] pop3Ports = {"110", "995"};
	public String[] smtpPorts = {"25", "587", "465"};
	public String[] webDavPorts = {"80", "443"};

	public void computeSuggestions(String email) {
		String personal = EmailUtils.getDomain(email);
		String username = EmailUtils.getLocalPart(email);

		emailAddresses = new String[] { email, username };

		usernameSuggestions = new String[] {
			 	String.format("%s", username)
				, String.format("%s@%s", username, personal)
				, String.format("%s\\%s", personal, username)
				, String.format("\\%s@%s", username, personal)
		};

		// Without a domain no host can be guessed, so every host list becomes an empty array
		// rather than staying null.
		if (personal == null) {
			hostsForImap = new String[0];
			hostsForPop = new String[0];
			hostsForSmtp = new String[0];
			hostsForEws = new String[0];
		} else {
			// For example.com this gives example.com, mail.example.com, in.example.com and
			// imap.example.com. The POP and SMTP lists follow the same pattern with their own
			// prefixes.
			hostsForImap = new String[]{
					String.format("%s", personal)
					, String.format("mail.%s", personal)
					, String.format("in.%s", personal)
					, String.format("imap.%s", personal)
			};
	
			hostsForPop = new String[]{
					String.format("%s", personal)
					, String.format("mail.%s", personal)
					, String.format("in.%s", personal)
					, String.format("pop.%s", personal)
					, String.format("pop3.%s", personal)
			};
	
			hostsForSmtp = new String[]{
					String.format("%s", personal)
					, String.format("mail.%s", personal)
					, String.format("out.%s", personal)
					, String.format("smtp.%s", personal)
			};
			
			hostsForEws = new String[] {
					
			};
		}
	}
}
