/*
 * Builds an OutgoingParams from a ComposeState. It copies the addressing and body fields, clones
 * the attachments and gives embedded ones fresh Content-IDs, merges the account's automatic Cc and
 * Bcc, and expands group names into addresses. It then fills the In-Reply-To and References
 * headers and resolves signing and encryption identities, along with their S/MIME algorithms.
 * createParams calls the other methods in that order, and expandRecipients depends on the two
 * lookups the constructor obtains.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.google.inject.ConfigurationException;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.Extractors;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsLookup;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.preferences.AccountPreferences;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

public class MessageParamsBuilder {

	private GroupService contacts;
	private ContactsLookup androidContacts;

	/**
	 * If the lookup fails, both lookups stay null and expandRecipients keeps every list as given.
	 */
	public MessageParamsBuilder() {
		try {
			contacts = AppHelper.getAddressBook();
			androidContacts = ServiceLocator.get(ContactsLookup.class);
		} catch (ConfigurationException e) {
			// NOOP
		}
	}

	/**
	 * In-Reply-To gets the message id. References is the earlier chain (ccAddress if set,
	 * otherwise toAddress), unfolded, with the message id appended, then folded as if it followed
	 * the header name. For example chain "<a@x>" and id "<b@x>" give "<a@x> <b@x>", folded from
	 * column 12, the length of "References: ". With no id the chain is folded without the append,
	 * and with neither value nothing is set.
	 */
	private void setThreadingHeaders(OutgoingParams params, ComposeState sourceComposeParameters) {
		String msgId = sourceComposeParameters.fromAddress;
		String references = sourceComposeParameters.toAddress;
		String cc = sourceComposeParameters.ccAddress;

		if (msgId != null) {
			params.inReplyTo = msgId;
		}

		String rawIds = cc != null ? cc : references;

		if (msgId != null) {
			if (rawIds == null) {
				rawIds = msgId;
			} else {
				rawIds = MimeUtility.unfold(rawIds);
				rawIds += " " + msgId;
			}
		}

		if (rawIds != null) {
			String references1 = MimeUtility.fold("References: ".length(), rawIds);
			params.references = references1;
		}

		Track.me("MessageIds", "MessageBuilderUtils.setThreadingHeaders {\n  inReplyTo = %s,\n  references = %s }", params.inReplyTo, params.references);
	}

	/**
	 * Skips null, empty and whitespace-only entries; others are added untrimmed.
	 */
	private void addIfValid(List<String> r, String email) {
		if (CommonHelpers.isNullOrEmptyString(email)) {
			return;
		}

		if (CommonHelpers.isNullOrEmptyString(email.trim())) {
			return;
		}

		r.add(email);
	}

	/**
	 * True when AppHelper.hasMixedEncryption reports a mix across the identities' labels;
	 * createParams then refuses to pick a single S/MIME algorithm.
	 */
	private static boolean hasEncryptionKeys(List<CryptoIdentity> encryptionIdentities) {
		return AppHelper.hasMixedEncryption(CommonHelpers.mapToList(encryptionIdentities, Extractors.identityLabel));
	}

	/**
	 * The account address is toList[0], so toList must hold at least one entry. The display name
	 * comes from that account's emailPersonal; if InternetAddress cannot encode it, the bare
	 * address is returned.
	 */
	private String getFromAddress(ComposeState sourceComposeParameters) {
		String address = sourceComposeParameters.toList[0];
		AccountPreferences accountPreferences = AccountPreferences.load(address);

		String personal = accountPreferences.emailPersonal;

		String result = address;

		try {
			result = new InternetAddress(result, personal).toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
		}

		return result;
	}

	/**
	 * The order matters: auto Cc and Bcc are merged before expansion so groups in them are
	 * expanded too, and the HTML is rewritten only after applyComposeState has set it.
	 */
	public OutgoingParams createParams(ComposeState sourceComposeParameters) {
		OutgoingParams params = new OutgoingParams();
		params.from = getFromAddress(sourceComposeParameters);
		params.to = sourceComposeParameters.ccList;
		params.cc = sourceComposeParameters.bccList;
		params.bcc = sourceComposeParameters.attachmentNames;
		params.replyTo = sourceComposeParameters.attachmentPaths;
		params.subject = sourceComposeParameters.accountEmail;
		params.sentDate = sourceComposeParameters.scheduledTime;
		params.addressingMode = sourceComposeParameters.sortLevel;

		for (Attachment2 item : sourceComposeParameters.attachments) {
			// Cloned because MessageBuilder.build later overwrites attachment fields on the items
			// in params.attachments.
			params.attachments.add((Attachment2) item.clone());
		}

		params.applyComposeState(sourceComposeParameters);

		if (AppHelper.hasHtmlPart(params)) {
			// embed inline images
			for (Attachment2 attachment : params.attachments) {
				// Each embedded attachment gets a new UUID. The HTML, its display URI and the
				// "cid:<uuid>" source go to AppHelper.formatTrackedName, and the part's Content-ID
				// becomes "<uuid>", the bracketed form the header uses. The Content-ID is renewed
				// even when there is no display URI.
				if (attachment.contentId != null) {
					String fileName = attachment.getDisplayUri();
					String unique = AppHelper.newUuid();

					String src = String.format("cid:%s", unique);

					if (fileName != null) {
						params.htmlPart.first = AppHelper.formatTrackedName(params.htmlPart.first, fileName, src);
					}

					attachment.contentId = String.format("<%s>", unique);
				}
			}
		}

		AccountPreferences accountPreferences = AccountPreferences.load(sourceComposeParameters.toList[0]);

		params.cc = AddressUtils.mergeAddresses(params.cc, accountPreferences.autoCc);
		params.bcc = AddressUtils.mergeAddresses(params.bcc, accountPreferences.autoBcc);

		// Null or empty lists come back as null.
		params.to = expandRecipients(params.to);
		params.cc = expandRecipients(params.cc);
		params.bcc = expandRecipients(params.bcc);

		params.autoSubmitted = sourceComposeParameters.folderPath;
		params.replyToFolder = sourceComposeParameters.uid;

		setThreadingHeaders(params, sourceComposeParameters);

		params.signingIdentities = AppHelper.toCryptoIdentities(sourceComposeParameters.toNames);
		params.encryptionIdentities = AppHelper.toCryptoIdentities(sourceComposeParameters.ccNames);

		params.cryptoMode = sourceComposeParameters.flag;

		// Only S/MIME needs algorithm choices. The content algorithm is sendState unless that is
		// None. In that case recipients whose settings disagree cause a RuntimeException, and
		// otherwise the first encryption identity's settings decide. The result is stored as an
		// OID for MessageBuilder.smimeEncrypt.
		if (params.cryptoMode == CryptoMode.SMIME) {
			if (CommonHelpers.isNotEmptyList(params.encryptionIdentities)) {
				EncryptionAlgorithm content_encryption;

				if (sourceComposeParameters.sendState != EncryptionAlgorithm.None) {
					content_encryption = sourceComposeParameters.sendState;
				} else {
					if (hasEncryptionKeys(params.encryptionIdentities)) {
						throw new RuntimeException("Recipients have different content encryption preferences.");
					}

					CryptoSettingsRow cryptoSettings = AppHelper.getCryptoSettings(CommonHelpers.firstOrNull(params.encryptionIdentities).email);
					content_encryption = cryptoSettings.content_encryption;
				}

				params.contentEncryption = AppHelper.getAlgorithmOid(content_encryption);
			}

			// Each signing identity gets RSA and DSA signing OIDs from its own stored settings.
			for (CryptoIdentity ci : params.signingIdentities) {
				CryptoSettingsRow cs = AppHelper.getCryptoSettings(ci.email);
				ci.signingRsaAlgorithm = AppHelper.getAlgorithmOid(cs.signing_RSA);
				ci.signingDsaAlgorithm = AppHelper.getAlgorithmOid(cs.signing_DSA);
			}
		}

		return params;
	}

	/**
	 * Groups are checked first, then Android contacts, and unmatched entries are kept. Angle
	 * brackets are stripped only for the lookup, so "<team>" is looked up as "team". Null or empty
	 * input gives null; missing lookups give the input unexpanded.
	 */
	public String[] expandRecipients(String[] addresses) {
		String[] result;

		if (CommonHelpers.isNullOrEmptyArray(addresses)) {
			result = null;
		} else {
			if (contacts == null || androidContacts == null) {
				result = addresses;
			} else {
				List<String> r = CommonHelpers.newArrayList();

				for (String address : addresses) {
					Track.me("Contacts", "Lookup %s", address);

					String name;

					// Removes every angle bracket, not just the outer pair, and only when the
					// entry starts with one.
					if (address.startsWith("<")) {
						name = address.replace("<", "").replace(">", "");
					} else {
						name = address;
					}

					// A match adds every member's address; only entries matching neither lookup
					// are kept as typed.
					Group group = contacts.getGroup(name);

					if (group != null) {
						Track.me("Contacts", "Found among elmelia groups.");
						for (Address2 groupAddress : group.addresses) {
							Track.me("Contacts", " email: %s", groupAddress.email);
							addIfValid(r, groupAddress.email);
						}
					} else {
						Contact contact = androidContacts.getContact(name);

						if (contact != null) {
							Track.me("Contacts", "Found among android groups.");
							for (Contact member : contact.members) {
								Track.me("Contacts", " email: %s", member.email);
								addIfValid(r, member.email);
							}
						} else {
							Track.me("Contacts", "This is Email address");
							addIfValid(r, address);
						}
					}
				}

				result = CollectionUtils.toStringArray(r);
			}
		}
		return result;
	}
}
