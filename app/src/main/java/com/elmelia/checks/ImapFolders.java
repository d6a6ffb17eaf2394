package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.protocol.IMAPProtocol;

import javax.mail.MessagingException;

/**
 * IMAPFolder members of the JavaMail build the app was written against, through the served
 * JavaMail's public calls: a NOOP on the folder's connection (a failure is tracked, as a ping's)
 * and the host the folder's store is connected to.
 */
public class ImapFolders {

	public static void noop(IMAPFolder folder) {
		try {
			folder.doCommand(new IMAPFolder.ProtocolCommand() {
				@Override
				public Object doCommand(IMAPProtocol protocol) throws ProtocolException {
					protocol.noop();
					return null;
				}
			});
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	public static String getHost(IMAPFolder folder) {
		return folder.getStore().getURLName().getHost();
	}
}
