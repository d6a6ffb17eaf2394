/*
 * Builds an OutgoingMessage from a MessageDetails. The sender is taken from the first toAddresses
 * entry and its account preferences, followed by the recipient arrays, subject, date, cloned
 * attachments and, through copyFrom, the bodies. Each inline attachment then gets a fresh random
 * content ID with a matching HTML rewrite. The account's auto-Cc and auto-Bcc are appended and
 * group names are expanded into member addresses. Last come In-Reply-To and References and the
 * crypto identities and mode.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.MessageAddresses;
import com.elmelia.activity.addressbook.AddressEntry;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.contacts.ContactCacheApi;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.threading.ThreadingHeaders;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

public class OutgoingMessageFactory {

	private GroupRepository addressBook;
	private ContactCacheApi contactsLookup;


	public OutgoingMessageFactory(GroupRepository addressBook) {
		this.addressBook = addressBook;
		contactsLookup = ServiceLocator.get(ContactCacheApi.class);
	}

	public OutgoingMessage createOutgoing(MessageDetails details) {
		OutgoingMessage message = new OutgoingMessage();
		message.from = buildFromAddress(details);
		message.to = details.ccAddresses;
		message.cc = details.bccAddresses;
		message.bcc = details.attachmentNames;
		message.replyTo = details.labels;
		message.subject = details.email;
		message.sentDate = details.receivedDate;
		message.flags = details.sendMode;
		
		for (Attachment2 item : details.items) {
			// Each attachment is added as its clone, and the content-ID rewrite below works on
			// those clones.
			Attachment2 a = (Attachment2) item.clone();
			message.attachments.add(a);
		}

		// copyFrom must run before the content-ID rewrite, because the rewrite edits
		// htmlBody.first, which copyFrom sets.
		message.copyFrom(details);

		if (MailUtils.hasInlineAttachments(message)) {
			for (Attachment2 a : message.attachments) {
				if (a.contentId != null) {
					String cid = a.getContentUriForDisplay();
					String guid = MailUtils.newUuid();
					// For example, with guid abc the HTML reference becomes cid:abc and the
					// Content-ID becomes <abc>; when cid is null, only the Content-ID changes.
					String newCid = String.format("cid:%s", guid);
					if (cid != null) {
						message.htmlBody.first = MailUtils.replaceText(message.htmlBody.first, cid, newCid);
					}
					a.contentId = String.format("<%s>", guid);
				}
			}

		}

		// Uses the same first toAddresses entry as buildFromAddress, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		AccountPreferences a = AccountPreferences.load(details.toAddresses[0]);
		// Auto addresses are appended before expansion, so groups named there are expanded too.
		message.cc = MessageAddresses.concatNonNull(message.cc, a.autoCc);
		message.bcc = MessageAddresses.concatNonNull(message.bcc, a.autoBcc);

		// expandRecipients returns null for a null or empty array, so an empty field stays null.
		message.to = expandRecipients(message.to);
		message.cc = expandRecipients(message.cc);
		message.bcc = expandRecipients(message.bcc);
		
		setReferences(message, details);

		message.signIdentities = MailUtils.toIdentities(details.tagsAdded);
		message.encryptIdentities = MailUtils.toIdentities(details.tagsRemoved);
		message.securityMode = details.status;

		return message;
	}

	/**
	 * In-Reply-To is set to the replied message's ID. References starts from the old References,
	 * or from In-Reply-To when there is none. It is unfolded and the ID is appended, so <a> plus
	 * ID <b> gives "<a> <b>". Without an ID, the old value is kept as it is.
	 */
	private void setReferences(OutgoingMessage message, MessageDetails details) {
		ThreadingHeaders state = details.stateCache;

		String messageId = state.messageId;
		if (messageId != null) {
			message.inReplyTo = messageId;
		}

		String references = state.references;
		if (references == null) {
			references = state.inReplyTo;
		}

		if (messageId != null) {
			if (references != null) {
				references = MimeUtility.unfold(references) + " " + messageId;
			} else {
				references = messageId;
			}
		}
		if (references != null) {
			// Folding starts at column 12, the length of "References: ", so the lines fit once the
			// header name is prefixed.
			message.references = MimeUtility.fold("References: ".length(), references);
		}
	}

	/**
	 * Combines the account address with the personal name from its preferences; on
	 * UnsupportedEncodingException the bare address is returned.
	 */
	private String buildFromAddress(MessageDetails details) {
		String r = details.toAddresses[0];

		AccountPreferences a = AccountPreferences.load(r);
		try {
			r = new InternetAddress(r, a.emailPersonal).toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
		}

		return r;
	}

	/**
	 * Each entry is looked up first among the app's groups and then among contact groups. A hit
	 * adds all members, and otherwise the entry itself is kept.
	 */
	public String[] expandRecipients(String[] a) {
		if (CollectionUtils.isEmpty(a)) {
			return null;
		}

		List<String> r = CollectionUtils.newList();
		for (String item : a) {
			Track.me("Contacts", "Lookup %s", item);

			String email;
			if (item.startsWith("<")) {
				// Every angle bracket is stripped for lookup only, so "<team>" is searched as
				// "team" but kept unchanged when nothing matches.
				email = item.replace("<", "").replace(">", "");
			} else {
				email = item;
			}
			Group group = addressBook.findGroup(email);
			if (group != null) {
				Track.me("Contacts", "Found among elmelia groups.");
				for (AddressEntry aa : group.addresses) {
					Track.me("Contacts", " email: %s", aa.email);
					addIfValid(r, aa.email);
				}
			} else {
				ContactRecord g = contactsLookup.findContact(email);
				if (g != null) {
					Track.me("Contacts", "Found among android groups.");
					for (ContactRecord j : g.members) {
						Track.me("Contacts", " email: %s", j.address);
						addIfValid(r, j.address);
					}
				} else {
					Track.me("Contacts", "This is Email address");
					addIfValid(r, item);
				}
			}
		}
		return CollectionUtils2.toStringArray(r);
	}

	/**
	 * Skips null, empty and whitespace-only addresses; anything else is added untrimmed and
	 * without a syntax check.
	 */
	private void addIfValid(List<String> r, String address) {
		if(CollectionUtils.isNullOrEmpty(address)){
			return;
		}
		
		if(CollectionUtils.isNullOrEmpty(address.trim())){
			return;
		}
		
		r.add(address);
	}

}
