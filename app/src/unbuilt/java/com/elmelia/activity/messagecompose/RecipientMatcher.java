/*
 * Matches compose recipients against loaded identities, builds recipient and signer lists, and
 * loads identities in the background. Loading flows from loadIdentitiesAsync to IdentityLoader to
 * loadIdentities. loadIdentities fetches S/MIME or PGP signers, converts them to Recipient, and
 * posts a SuccessNotifier or ErrorNotifier through the activity. Both matching entry points first
 * group identities with MailUtils, then pair groups with recipients through findMatchingIdentity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.elmelia.FieldAccessors;
import com.elmelia.collections.GroupedMap;
import com.elmelia.crypto.IdentityProvider;
import com.elmelia.crypto.PgpMode;
import com.elmelia.parsing.MailUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class RecipientMatcher {

	/**
	 * Groups identities with MailUtils.groupByKey; the rules live in matchRecipientsByGroup.
	 */
	public static List<ComposeRecipient> matchRecipients(
			List<ComposeRecipient> recipients,
			List<Recipient> identities,
			boolean includeNonMatching,
			String account) {
		List<List<Recipient>> recipientGroups = MailUtils.groupByKey(identities);
		return matchRecipientsByGroup(recipients, recipientGroups, includeNonMatching, account);
	}

	/**
	 * A recipient matching several groups appears once per group, and every recipient matching one
	 * group appears. Collected entries get status 2. Recipients whose address equals the account
	 * are added with status 3 only when no collected email matches the account. The result is
	 * sorted by status.
	 */
	private static List<ComposeRecipient> matchRecipientsByGroup(
			List<ComposeRecipient> recipients,
			List<List<Recipient>> recipientGroups,
			boolean includeNonMatching,
			String account) {

		List<ComposeRecipient> r = CommonUtils.newList();

		for (List<Recipient> recipientGroup : recipientGroups) {
			for (ComposeRecipient _recipient : recipients) {
				Recipient x = findMatchingIdentity(_recipient, recipientGroup);
				if (x != null) {
					// The added entry comes from copyRecipient, keeping this recipient's address
					// and selected flag.
					_recipient = copyRecipient(recipientGroup, x, _recipient);
					r.add(_recipient);
				}
			}
		}

		if (includeNonMatching) {
			// add a recipient for each group that no recipient matches
			for (List<Recipient> recipientGroup : recipientGroups) {

				boolean missing = true;

				for (ComposeRecipient _recipient : recipients) {
					Recipient x = findMatchingIdentity(_recipient, recipientGroup);
					if (x != null) {
						missing = false;
						break;
					}
				}

				if (missing) {
					// A group with no matching recipient is added as a recipient built from its
					// first identity.
					ComposeRecipient x = createRecipient(recipientGroup);
					r.add(x);
				}
			}
		}

		// set status of all collected recipients
		for (ComposeRecipient _recipient : r) {
			_recipient.status = 2;
		}

		// check whether the account is among them
		boolean found = false;

		for (ComposeRecipient _recipient : r) {
			// Uses addressMatches, so an email of "Me <me@x>" matches the account "me@x".
			if (addressMatches(_recipient.email, account)) {
				found = true;
				break;
			}
		}

		// otherwise add the recipients whose address is the account
		if (!found) {
			for (ComposeRecipient _recipient : recipients) {
				// Here the raw address must equal the account via equalStrings. The caller's own
				// objects are added, and their status is overwritten to 3.
				if (CommonUtils.equalStrings(_recipient.address, account)) {
					_recipient.status = 3;
					r.add(_recipient);
				}
			}
		}

		Collections.sort(r, ComposeRecipient.BY_STATUS);
		return r;
	}

	/**
	 * Groups identities with MailUtils.groupByIdentity before merging.
	 */
	public static List<ComposeRecipient> matchRecipientsToIdentities(
			List<Recipient> identities,
			List<ComposeRecipient> recipients,
			String account) {
		List<List<Recipient>> recipientGroups = MailUtils.groupByIdentity(identities);
		return mergeRecipientGroups(recipients, recipientGroups, account);
	}

	/**
	 * Each group adds at most one entry, taken from the first recipient that matches it, with
	 * status 2. Recipients matching no group are appended as they are, with status 3 set on the
	 * passed objects. Example: groups G1 and G2, with r1 matching G1 and r2 matching nothing, give
	 * a copy of r1 (status 2) and r2 (status 3), sorted by name.
	 */
	private static List<ComposeRecipient> mergeRecipientGroups(
			List<ComposeRecipient> recipients,
			List<List<Recipient>> recipientGroups,
			String account) {

		List<ComposeRecipient> r = CommonUtils.newList();

		for (List<Recipient> recipientGroup : recipientGroups) {
			for (ComposeRecipient recipient : recipients) {
				Recipient matching = findMatchingIdentity(recipient, recipientGroup);
				if (matching != null) {
					ComposeRecipient x = copyRecipient(recipientGroup, matching, recipient);
					x.status = 2;
					r.add(x);
					break;
				}
			}
		}

		// add the recipients that match no group
		for (ComposeRecipient recipient : recipients) {
			boolean missing = true;

			for (List<Recipient> recipientGroup : recipientGroups) {
				if (findMatchingIdentity(recipient, recipientGroup) != null) {
					missing = false;
					break;
				}
			}

			if (missing) {
				recipient.status = 3;
				r.add(recipient);
			}
		}

		Collections.sort(r, ComposeRecipient.BY_NAME);
		return r;
	}

	private static ComposeRecipient createRecipient(List<Recipient> recipientGroup) {

		Recipient identity = CommonUtils.first(recipientGroup);
		return buildRecipient(recipientGroup, identity);
	}

	private static ComposeRecipient buildRecipient(List<Recipient> recipientGroup, Recipient identity) {
		return ComposeRecipient.create(recipientGroup, identity);
	}

	/**
	 * Builds a new entry from the group and matched identity, but keeps the original's typed
	 * address and selected flag.
	 */
	private static ComposeRecipient copyRecipient(List<Recipient> recipientGroup, Recipient identity,
			ComposeRecipient r) {
		ComposeRecipient x = ComposeRecipient.createWithAddress(recipientGroup, identity, r.address);
		x.selected = r.selected;
		return x;
	}

	private static Recipient findMatchingIdentity(ComposeRecipient recipient, List<Recipient> recipientGroup) {

		for (Recipient identity : recipientGroup) {
			if (matches(recipient, identity)) {
				return identity;
			}
		}

		return null;
	}

	/**
	 * A recipient already bound to an identity matches only on equal name and key id; otherwise
	 * its address is tested with hasAddress.
	 */
	private static boolean matches(ComposeRecipient recipient, Recipient identity) {

		boolean matches;

		if (recipient.recipient != null) {
			matches = CommonUtils.equal(identity.name, recipient.recipient.name)
					&& CommonUtils.equal(identity.keyId, recipient.recipient.keyId);
		} else {
			matches = hasAddress(identity, recipient.address);
		}

		return matches;
	}

	/**
	 * Builds the bracketed form once for the loop. Returns true if any fullAddress equals e or
	 * contains "<e>".
	 */
	public static boolean containsAddress(List<Recipient> identities, String e) {
		String x = "<" + e + ">";
		for (Recipient identity : identities) {
			if (addressMatchesAny(identity.fullAddress, e, x)) {
				return true;
			}
		}

		return false;
	}

	public static boolean hasAddress(Recipient identity, String e) {
		return addressMatches(identity.fullAddress, e);
	}

	public static boolean addressMatches(String a, String b) {
		return addressMatchesAny(a, b, "<" + b + ">");
	}

	private static boolean addressMatchesAny(String a, String b, String c) {
		return CommonUtils.equalStrings(a, b) || StringUtils.contains(a, c);
	}

	/**
	 * Puts a new recipient for email first, then keeps existing entries whose address contains
	 * neither the account nor email. The test is a substring test, so an email of a@x also drops
	 * aa@x. The final sort by name can move the new entry.
	 */
	public static List<ComposeRecipient> buildRecipientList(String account, String email,
			List<ComposeRecipient> existing) {
		List<ComposeRecipient> r = CommonUtils.newList();
		r.add(ComposeRecipient.fromAddress(email, true, 1));

		for (ComposeRecipient _existing : existing) {
			if (StringUtils.contains(_existing.address, account)) {
				continue;
			}

			if (StringUtils.contains(_existing.address, email)) {
				continue;
			}

			r.add(_existing);
		}

		Collections.sort(r, ComposeRecipient.BY_NAME);

		return r;
	}

	/**
	 * Wraps each S/MIME signer in its own item, keeping list order.
	 */
	public static List<SignerItem> toSignerItems(List<SmimeSigner> signers) {
		List<SignerItem> r = CommonUtils.newList();

		for (SmimeSigner signer : signers) {
			SignerItem item = new SignerItem(signer);
			r.add(item);
		}

		return r;
	}

	/**
	 * Groups identities by the key from PgpIdentityAConverter and makes one PgpIdentityGroup item
	 * per key. Item order follows the GroupedMap's key set.
	 */
	public static List<SignerItem> toIdentityItems(List<PgpIdentity> identities) {
		List<SignerItem> r = CommonUtils.newList();

		GroupedMap grouped = CommonUtils.groupBy(identities, FieldAccessors.PgpIdentityAConverter);

		for (String email : (Set<String>) grouped.keySet()) {
			List<PgpIdentity> list = grouped.get(email);
			PgpIdentityGroup item = new PgpIdentityGroup(email, list);
			r.add(new SignerItem(item));
		}

		return r;
	}

	/**
	 * Hands an IdentityLoader to TaskRunner.execute, keyed by this class; results arrive only
	 * through the listener.
	 */
	public static void loadIdentitiesAsync(ActivityCallback activity, PgpMode protocol, List<String> accounts,
			IdentitiesLoadListener callback) {
		TaskRunner.execute(RecipientMatcher.class, new IdentityLoader(activity, protocol, accounts, callback));
	}

	/**
	 * SMIME mode asks for S/MIME signers and any other mode for PGP signers. Only
	 * MessagingException is caught, and it is delivered as an ErrorNotifier; both outcomes go
	 * through activity.post.
	 */
	static void loadIdentities(ActivityCallback activity, PgpMode protocol, List addresses,
			IdentitiesLoadListener callback) {
		try {
			List<PgpIdentity> identities = protocol == PgpMode.SMIME ? IdentityProvider.getSmimeSigners(addresses)
					: IdentityProvider.getPgpSigners(addresses);
			List<Recipient> x = Recipient.fromIdentities(identities);
			activity.post(new SuccessNotifier(callback, x));
		} catch (MessagingException e) {
			activity.post(new ErrorNotifier(callback, e));
		}
	}

	/**
	 * For a bound recipient, addressMatches is applied to the identity's fullAddress. For an
	 * unbound one, the typed address is compared with the account ignoring case.
	 */
	public static boolean matchesRecipient(ComposeRecipient recipient, String account) {
		if (recipient.recipient != null) {
			return hasAddress(recipient.recipient, account);
		} else {
			return StringUtils.equalsIgnoreCase(recipient.address, account);
		}
	}

	/**
	 * Recipient order decides: the first recipient with any match wins, then the first matching
	 * identity in list order. Returns null when nothing matches.
	 */
	public static Recipient findFirstMatch(List<Recipient> identities, List<ComposeRecipient> recipients) {
		for (ComposeRecipient recipient : recipients) {
			Recipient x = findMatchingIdentity(recipient, identities);
			if (x != null) {
				return x;
			}
		}
		return null;
	}
}
