/*
 * Pairs compose recipients with key entries that CommonHelper groups per key, building display
 * lists of Recipient rows with a priority: 1 for a title row, 2 for rows backed by keys, 3 for
 * recipients without keys. Matching goes through findMatch and isMatch, which compare by entry
 * name and label when a recipient carries an entry and by address otherwise. Signers and PGP
 * identities are wrapped as SignerItem rows, and stored signatures are loaded on a background
 * thread with the parsed entries or the error handed back on the UI thread.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.activity.BaseActivity;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converters;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.SignatureStore;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.collections.ListMultiMap;
import com.jalnetor.commons.threading.BackgroundTasks;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class RecipientMatcher {
	public static List<Recipient> matchWithFallback(List<Recipient> recipients, List<KeyEntry> mailEntriesFound, boolean addNewKeys, String me) {
		List<List<KeyEntry>> keys = CommonHelper.groupEntries(mailEntriesFound);
		return matchRecipients(recipients, keys, addNewKeys, me);
	}

	private static List<Recipient> matchRecipients(List<Recipient> recipients, List<List<KeyEntry>> keys, boolean addNewKeys, String me) {
		List<Recipient> items = CollectionUtils.newList();

		// Every matching group and recipient pair adds its own item, so a recipient matching two
		// groups appears twice.
		for (List<KeyEntry> ks : keys) {
			for (Recipient r : recipients) {
				KeyEntry k = findMatch(r, ks);
				if (k == null) {
					continue;
				}
				Recipient item = createMatched(ks, k, r);
				items.add(item);
			}
		}

		// Groups that no recipient matches become recipients of their own, named after their first
		// entry.
		if (addNewKeys) {
			for (List<KeyEntry> ks : keys) {
				if (anyMatch(recipients, ks)) {
					continue;
				}
				Recipient recipient = createFromKeys(ks);
				items.add(recipient);
			}
		}

		/*
		 * Recipients with matching keys share the same priority.
		 */
		for (Recipient e : items)
			e.priority = 2;

		/*
		 * If my address is found among the keys of the matched items, nothing
		 * else is needed. If not, the recipients with my address are added
		 * with the lowest priority.
		 */
		boolean meFound = false;
		for (Recipient e : items) {
			if (containsAddress(e.entries, me)) {
				meFound = true;
				break;
			}
		}
		if (!meFound) {
			for (Recipient r : recipients) {
				// Exact string comparison here, unlike containsAddress above, which also accepts a
				// <me> tag inside an entry address.
				if (CollectionUtils.equalStrings(r.address, me)) {
					r.priority = 3;
					items.add(r);
				}
			}
		}

		// Sorted last, so the priority 3 rows added above mix with the rest by display name.
		Collections.sort(items, Recipient.BY_DISPLAY_NAME);

		return items;
	}

	private static boolean anyMatch(List<Recipient> recipients, List<KeyEntry> ks) {
		for (Recipient r : recipients) {
			KeyEntry m = findMatch(r, ks);
			if (m != null) {
				return true;
			}
		}
		return false;
	}

	public static List<Recipient> matchIdentities(List<Recipient> recipients, List<KeyEntry> entries) {
		// Only selected recipients take part, both in matching and in deciding which groups count
		// as unmatched below.
		recipients = filterSelected(recipients);

		List<List<KeyEntry>> keyGroup = CommonHelper.groupEntries(entries);
		List<Recipient> items = CollectionUtils.newList();

		for (Recipient r : recipients) {
			List<KeyEntry> n = null;

			// Each recipient takes the first group in grouping order that matches; later matching
			// groups are ignored for it.
			for (List<KeyEntry> ks : keyGroup) {
				if (findMatch(r, ks) != null) {
					n = ks;
					break;
				}
			}

			if (n != null) {
				KeyEntry k = findMatch(r, n);
				Recipient c = createMatched(n, k, r);
				c.priority = 2;
				items.add(c);
			} else {
				// The original recipient object is changed and reused, not copied.
				r.priority = 3;
				items.add(r);
			}
		}

		for (List<KeyEntry> ks : keyGroup) {
			if (anyMatch(recipients, ks))
				continue;

			Recipient recipient = createFromKeys(ks);
			recipient.priority = 2;
			items.add(recipient);
		}

		Collections.sort(items, Recipient.BY_DISPLAY_NAME);

		return items;
	}

	public static List<Recipient> matchAddresses(List<KeyEntry> entries, List<Recipient> toRecipients, String exceptMe) {
		List<List<KeyEntry>> keys = CommonHelper.groupEntriesForAddresses(entries);
		return matchRecipientsByAddress(toRecipients, keys, exceptMe);
	}

	private static List<Recipient> matchRecipientsByAddress(List<Recipient> recipients, List<List<KeyEntry>> keys, String exceptMe) {
		List<Recipient> items = CollectionUtils.newList();

		// The break keeps at most one item per group: the first recipient in list order that
		// matches it.
		for (List<KeyEntry> ks : keys) {
			for (Recipient r : recipients) {
				KeyEntry k = findMatch(r, ks);
				if (k == null) {
					continue;
				}

				Recipient item = createMatched(ks, k, r);
				item.priority = 2;
				items.add(item);
				break;
			}
		}

		// Recipients matching no group are kept with priority 3, so none is dropped.
		for (Recipient r : recipients) {
			if (anyMatch(r, keys)) {
				continue;
			}
			r.priority = 3;
			items.add(r);
		}

		Collections.sort(items, Recipient.BY_ADDRESS);

		return items;
	}

	private static boolean anyMatch(Recipient r, List<List<KeyEntry>> keys) {
		for (List<KeyEntry> ks : keys) {
			KeyEntry m = findMatch(r, ks);
			if (m != null) {
				return true;
			}
		}
		return false;
	}

	public static Recipient createFromKeys(List<KeyEntry> ks) {
		// The group's first entry supplies the displayed identity.
		KeyEntry k = CollectionUtils.first(ks);
		return createEntry(ks, k);
	}

	private static Recipient createEntry(List<KeyEntry> ks, KeyEntry k) {
		return Recipient.createFromEntries(ks, k);
	}

	public static Recipient createMatched(List<KeyEntry> ks, KeyEntry k, Recipient r) {
		// Built from the keys but named with the recipient's address, and it keeps the recipient's
		// selected flag.
		Recipient recipient = Recipient.createFromEntriesNamed(ks, k, r.address);
		recipient.selected = r.selected;
		return recipient;
	}

	/**
	 * Returns the first matching entry in list order, or null when none matches or the list is
	 * empty.
	 */
	public static KeyEntry findMatch(Recipient recipient, List<KeyEntry> keys) {
		for (KeyEntry key : keys) {
			if (isMatch(recipient, key)) {
				return key;
			}
		}
		return null;
	}

	private static boolean isMatch(Recipient recipient, KeyEntry key) {
		boolean isMatch;
		// A recipient picked from a key matches by that key's name and label; a recipient without
		// an entry matches only by address.
		if (recipient.entry != null) {
			isMatch = CollectionUtils.equalObjects(key.name, recipient.entry.name) && CollectionUtils.equalObjects(key.label, recipient.entry.label);
		} else {
			isMatch = matchesAddress(key, recipient.address);
		}
		return isMatch;
	}

	public static boolean containsAddress(List<KeyEntry> entries, String address) {
		// Built once outside the loop and reused for each entry.
		String tag = '<' + address + '>';
		for (KeyEntry entry : entries)
			if (matchesEmailOrTag(entry.address, address, tag))
				return true;
		return false;
	}

	public static boolean matchesAddress(KeyEntry key, String address) {
		return matchesEmail(key.address, address);
	}

	public static boolean matchesEmail(String recipientEmail, String email) {
		String withBrackets = '<' + email + '>';
		return matchesEmailOrTag(recipientEmail, email, withBrackets);
	}

	private static boolean matchesEmailOrTag(String recipientEmail, String email, String withBrackets) {
		// Example: an entry address Name <addr> matches addr through the case-insensitive check
		// for <addr>, even though the two are not equal as a whole.
		return CollectionUtils.equalStrings(recipientEmail, email) || StringUtils.containsIgnoreCase(recipientEmail, withBrackets);
	}

	public static List<Recipient> buildSuggestions(String me, String title, List<Recipient> suggestions) {
		List<Recipient> recipients = CollectionUtils.newList();
		// The title row gets priority 1; suggestions whose address contains me or the title,
		// ignoring case, are dropped so the title isn't listed twice and the own address not at
		// all.
		recipients.add(Recipient.createWithPriority(title, true, 1));
		for (Recipient r : suggestions)
			if (!StringUtils.containsIgnoreCase(r.address, me))
				if (!StringUtils.containsIgnoreCase(r.address, title))
					recipients.add(r);
		// Sorted by address, so the title row need not stay first.
		Collections.sort(recipients, Recipient.BY_ADDRESS);
		return recipients;
	}

	public static List<SignerItem> wrapSmimeSigners(List<SmimeSigner> signers) {
		List<SignerItem> items = CollectionUtils.newList();
		for (SmimeSigner s : signers)
			items.add(new SignerItem(s));
		return items;
	}

	public static List<SignerItem> groupPgpIdentities(List<PgpIdentity> identities) {
		List<SignerItem> items = CollectionUtils.newList();
		// One SignerItem per group of identities that share the key given by pgpIdentityConverter.
		ListMultiMap groups = CollectionUtils.groupBy(identities, Converters.pgpIdentityConverter);
		for (String k : (Set<String>) groups.keys()) {
			List group = groups.get(k);
			PgpIdentityGroup g = new PgpIdentityGroup(k, group);
			items.add(new SignerItem(g));
		}
		return items;
	}

	public static void loadSignaturesAsync(BaseActivity activity, CryptoMode type, List<String> addresses, ResultCallback callback) {
		LoadSignaturesTask task = new LoadSignaturesTask(activity, type, addresses, callback);
		// Runs LoadSignaturesTask off the UI thread; the callback is later invoked through
		// activity.runOnUi.
		BackgroundTasks.execute(RecipientMatcher.class, task);
	}

	static void loadSignatures(BaseActivity activity, CryptoMode cryptoMode, List<String> addresses, ResultCallback callback) {
		try {
			// SMIME mode reads the S/MIME store; every other mode reads the PGP store.
			List<KeyEntry> identities = KeyEntry.parseAll(cryptoMode == CryptoMode.SMIME ? SignatureStore.loadSmime(addresses)
					: SignatureStore.loadPgp(addresses));

			DeliverResultRunnable r = new DeliverResultRunnable(callback, identities);
			activity.runOnUi(r);
		} catch (MessagingException e) {
			activity.runOnUi(new DeliverErrorRunnable(callback, e));
		}
	}

	public static boolean matchesValue(Recipient recipient, String value) {
		// With an entry, value may equal the entry's whole address or appear as <value> inside it;
		// without one, the address must equal value ignoring case.
		if (recipient.entry != null) {
			return RecipientMatcher.matchesAddress(recipient.entry, value);
		} else {
			return StringUtils.equalsIgnoreCase(recipient.address, value);
		}
	}

	public static KeyEntry findFirstMatch(List<KeyEntry> entries, List<Recipient> recipients) {
		// Recipient order wins: the first recipient with any match returns its first matching
		// entry, even if a later recipient matches an earlier entry.
		for (Recipient recipient : recipients) {
			KeyEntry k = findMatch(recipient, entries);
			if (k != null)
				return k;
		}
		return null;
	}

	public static List<Recipient> filterSelected(List<Recipient> recipients) {
		// Returns a new list in the original order; the input list is left unchanged.
		List<Recipient> r = CollectionUtils.newList();
		for (Recipient e : recipients)
			if (e.selected)
				r.add(e);
		return r;
	}

}
