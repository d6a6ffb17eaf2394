/*
 * Reconciles signing options (SignerItem2) with the signing keys (CryptoIdentityInfo) found for a
 * message. Keys are loaded on a background thread from an S/MIME or PGP lookup and delivered to a
 * callback on the UI thread. The matching methods group keys by a draft address or value and pair
 * each option with a group that holds a matching key. They also turn unmatched groups into new
 * options, give entries a position (1 for the draft address, 2 for key-backed entries, 3 for
 * options without keys) and sort the result. A key matches an option by the primary key's name and
 * title when the option has one, otherwise by address.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.Mapper;
import com.elmelia.collections.MultiMap;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.PgpUtils;

import java.util.Collections;
import java.util.List;

import javax.mail.MessagingException;

public class SignatureMatcher {
	/**
	 * Returns the first key, in list order, that matches the option, or null.
	 */
	public static CryptoIdentityInfo findFirstMatch(SignerItem2 option, List<CryptoIdentityInfo> keys) {
		for (CryptoIdentityInfo key : keys) {
			if (matches(option, key)) {
				return key;
			}
		}
		return null;
	}

	public static SignerItem2 buildOptionFromList(List<CryptoIdentityInfo> g) {
		// The group's first key becomes the default.
		CryptoIdentityInfo newDefault = CommonHelpers.firstOrNull(g);
		return buildOption(g, newDefault);
	}

	private static SignerItem2 buildOption(List<CryptoIdentityInfo> keys, CryptoIdentityInfo newDefault) {
		return SignerItem2.createFromKeys(keys, newDefault);
	}

	/**
	 * Builds a new option from the group with newDefault as its default key, keeping the old
	 * option's name and copying its selected flag.
	 */
	public static SignerItem2 mergeOption(List<CryptoIdentityInfo> g, CryptoIdentityInfo newDefault, SignerItem2 optionDefault) {
		SignerItem2 f = SignerItem2.createFromKeysNamed(g, newDefault, optionDefault.name);

		f.selected = optionDefault.selected;
		return f;
	}

	/**
	 * The draft address entry is added first with position 1. Options whose name contains email or
	 * draftEmail, ignoring case, are dropped. Sorting byName afterwards can move the draft entry
	 * away from the front.
	 */
	public static List<SignerItem2> filterOptions(String email, String draftEmail, List<SignerItem2> options) {
		List<SignerItem2> result = CommonHelpers.newArrayList();

		result.add(SignerItem2.createWithPosition(draftEmail, true, 1));

		for (SignerItem2 option : options) {
			boolean good = !StringUtils.containsIgnoreCase(option.name, email) && !StringUtils.containsIgnoreCase(option.name, draftEmail);

			if (good) {
				result.add(option);
			}
		}

		Collections.sort(result, SignerItem2.byName);
		return result;
	}

	// ================================================================

	public static List<SignerItem> toPgpEntries(List<CryptoIdentity> keys) {
		List<SignerItem> r = CommonHelpers.newArrayList();

		// Identities that share the same identityFirst key become one entry, whose IdentityPicker
		// holds all of them.
		MultiMap<String, CryptoIdentity> map = CommonHelpers.indexByKey(keys, Extractors.identityFirst);
		for (String key : map.keys()) {
			List<CryptoIdentity> values = map.get(key);
			IdentityPicker picker = new IdentityPicker(key, values);
			r.add(new SignerItem(picker));
		}

		return r;
	}

	public static List<SignerItem> toSmimeEntries(List<SmimeSigner> keys) {
		List<SignerItem> r = CommonHelpers.newArrayList();

		for (SmimeSigner key : keys) {
			r.add(new SignerItem(key));
		}

		return r;
	}

	// ================================================================

	public static void loadInBackground(final UiHost uiHost, final CryptoMode cryptoMode, final List<String> serviceLevelEmails, final LoadCallback callback) {
		ThreadUtils.startThread(SignatureMatcher.class, new Runnable() {
			@Override
			public void run() {
				loadAndReport(uiHost, cryptoMode, serviceLevelEmails, callback);
			}
		});
	}

	private static void loadAndReport(final UiHost uiHost, CryptoMode cryptoMode, List<String> serviceLevelEmails, final LoadCallback callback) {
		try {
			// The lookup depends on the mode: SMIME uses lookupSigners, and any other mode uses
			// getPgpSigners.
			final List keys = CryptoIdentityInfo.fromIdentities(cryptoMode == CryptoMode.SMIME ? PgpUtils.lookupSigners(serviceLevelEmails) : PgpUtils.getPgpSigners(serviceLevelEmails));
			// Both the result and a MessagingException are posted through uiHost.ui, so the
			// callback methods run on the UI thread rather than the worker thread.
			uiHost.ui(new Runnable() {
				@Override
				public void run() {
					callback.onLoaded(keys);
				}
			});
		} catch (final MessagingException e) {
			uiHost.ui(new Runnable() {
				@Override
				public void run() {
					callback.onError(e);
				}
			});
		}
	}

	// ================================================================

	public static boolean addressMatches(String draftEmail, String key2) {
		String email2 = "<" + key2 + ">";
		return matchesAddressOrBracketed(draftEmail, key2, email2);
	}

	private static boolean matchesAddressOrBracketed(String address, String email, String emailWithBrackets) {
		boolean m = CommonHelpers.equalsIgnoreCase(address, email);
		if (m) {
			return true;
		}
		return StringUtils.containsIgnoreCase(address, emailWithBrackets);
	}

	/**
	 * True if any key's address matches option by the same rule as addressMatches; an empty key
	 * list gives false.
	 */
	public static boolean anyAddressMatches(List<CryptoIdentityInfo> keys, String option) {
		String email2 = "<" + option + ">";
		for (CryptoIdentityInfo key : keys) {
			String address = key.address;
			if (matchesAddressOrBracketed(address, option, email2)) {
				return true;
			}
		}
		return false;
	}

	// ================================================================

	public static List<SignerItem2> filterDefaults(List<SignerItem2> options) {
		List<SignerItem2> v = CommonHelpers.newArrayList();
		for (SignerItem2 o : options) {
			// Keeps only options whose selected flag is set, in their original order.
			if (o.selected) {
				v.add(o);
			}
		}
		return v;
	}

	// ================================================================

	public static CryptoIdentityInfo findFirstMatchIn(List<CryptoIdentityInfo> keys, List<SignerItem2> options) {
		// Options are tried in order, so the first option with any match decides the result;
		// within that option, the earliest matching key wins.
		for (SignerItem2 option : options) {
			CryptoIdentityInfo match = findFirstMatch(option, keys);
			if (match != null) {
				return match;
			}
		}
		return null;
	}

	// ================================================================

	private static List<List<CryptoIdentityInfo>> groupBy(List<CryptoIdentityInfo> keys, Mapper<CryptoIdentityInfo, String> mapper) {
		List<List<CryptoIdentityInfo>> r = CommonHelpers.newArrayList();

		MultiMap<String, CryptoIdentityInfo> grouping = CommonHelpers.indexByKey(keys, mapper);
		for (String name : grouping.keys()) {
			List<CryptoIdentityInfo> g = grouping.get(name);
			r.add(g);
		}

		return r;
	}

	/**
	 * Groups keys by draftAddress, while groupSecondary groups them by draftValue.
	 */
	public static List<List<CryptoIdentityInfo>> groupPrimary(List<CryptoIdentityInfo> keys) {
		return groupBy(keys, Extractors.draftAddress);
	}

	public static List<List<CryptoIdentityInfo>> groupSecondary(List<CryptoIdentityInfo> keys) {
		return groupBy(keys, Extractors.draftValue);
	}

	// ================================================================

	public static List<SignerItem2> matchOptions(List<SignerItem2> options, List<CryptoIdentityInfo> keys) {
		// remove non-default options.
		options = filterDefaults(options);

		// group keys.
		List<List<CryptoIdentityInfo>> groups = groupPrimary(keys);

		// combine options with groups.
		List<SignerItem2> r = CommonHelpers.newArrayList();

		// Only selected options take part. Each binds to the first group that contains a matching
		// key and becomes a merged entry at position 2, whose default is that key. An option with
		// no matching group is kept as it is, at position 3. Two options that match the same group
		// produce two entries.
		for (SignerItem2 optionDefault : options) {
			List<CryptoIdentityInfo> g = null;
			for (List<CryptoIdentityInfo> i : groups) {
				CryptoIdentityInfo matching = findFirstMatch(optionDefault, i);
				if (matching != null) {
					g = i;
					break;
				}
			}

			if (g != null) {
				CryptoIdentityInfo newDefault = findFirstMatch(optionDefault, g);
				SignerItem2 newOption = mergeOption(g, newDefault, optionDefault);
				newOption.position = 2;

				r.add(newOption);
			} else {
				optionDefault.position = 3;
				// doesn't match anything, just use original.
				r.add(optionDefault);
			}
		}

		// add remaining keys.
		for (List<CryptoIdentityInfo> g : groups) {
			// Groups that no selected option matches become new options, each defaulting to its
			// first key, at position 2.
			boolean isMatching = false;
			for (SignerItem2 optionDefault : options) {
				if (findFirstMatch(optionDefault, g) != null) {
					isMatching = true;
					break;
				}
			}

			if (!isMatching) {
				SignerItem2 newOption = buildOptionFromList(g);
				newOption.position = 2;

				r.add(newOption);
			}
		}

		Collections.sort(r, SignerItem2.byDisplayName);
		return r;
	}

	// ================================================================

	public static List<SignerItem2> matchByName(List<CryptoIdentityInfo> all, List<SignerItem2> options, String optionName) {
		List<List<CryptoIdentityInfo>> groups = groupSecondary(all);
		return matchGroupsByName(options, groups, optionName);
	}

	private static List<SignerItem2> matchGroupsByName(List<SignerItem2> options, List<List<CryptoIdentityInfo>> groups, String optionName) {
		// match existing keys.
		List<SignerItem2> r = CommonHelpers.newArrayList();
		// For each group, only the first matching option is merged, so each group yields at most
		// one entry.
		for (List<CryptoIdentityInfo> group : groups) {
			for (SignerItem2 option : options) {
				CryptoIdentityInfo match = findFirstMatch(option, group);
				if (match != null) {
					SignerItem2 merged = mergeOption(group, match, option);
					merged.position = 2;
					r.add(merged);
					break;
				}
			}
		}

		// add options which doesn't match anything.
		for (SignerItem2 option : options) {
			// Options that match no group are appended unchanged at position 3, after all merged
			// entries.
			boolean any = false;
			for (List<CryptoIdentityInfo> group : groups) {
				if (findFirstMatch(option, group) != null) {
					any = true;
					break;
				}
			}

			if (!any) {
				option.position = 3;
				r.add(option);
			}
		}

		Collections.sort(r, SignerItem2.byName);
		return r;
	}

	// ================================================================

	public static List<SignerItem2> matchByGroup(List<SignerItem2> options, List<CryptoIdentityInfo> all, boolean includeNonMatchingOptions, String optionName) {
		List<List<CryptoIdentityInfo>> groups = groupPrimary(all);
		return mergeGroups(options, groups, includeNonMatchingOptions, optionName);
	}

	private static List<SignerItem2> mergeGroups(List<SignerItem2> options, List<List<CryptoIdentityInfo>> groups, boolean includeNonMatchingOptions, String optionName) {
		// match existing keys.
		List<SignerItem2> r = CommonHelpers.newArrayList();
		// Unlike matchGroupsByName there is no break here, so every matching option-and-group pair
		// yields its own merged entry.
		for (List<CryptoIdentityInfo> group : groups) {
			for (SignerItem2 optionDefault : options) {
				CryptoIdentityInfo match = findFirstMatch(optionDefault, group);
				if (match != null) {
					SignerItem2 newOption = mergeOption(group, match, optionDefault);
					r.add(newOption);
				}
			}
		}

		// add remaining keys.
		if (includeNonMatchingOptions) {
			for (List<CryptoIdentityInfo> g : groups) {
				boolean isMatching = false;
				for (SignerItem2 optionDefault : options) {
					if (findFirstMatch(optionDefault, g) != null) {
						isMatching = true;
						break;
					}
				}

				if (!isMatching) {
					SignerItem2 newOption = buildOptionFromList(g);
					r.add(newOption);
				}
			}
		}

		// Position 2 is set on all merged and new entries before the fallback below runs, so
		// fallback options keep position 3.
		for (SignerItem2 option : r) {
			option.position = 2;
		}

		boolean anyMatches = false;
		for (SignerItem2 option : r) {
			if (anyAddressMatches(option.keys, optionName)) {
				anyMatches = true;
				break;
			}
		}

		if (!anyMatches) {
			for (SignerItem2 option : options) {
				boolean any = CommonHelpers.equalsIgnoreCase(option.name, optionName);
				if (any) {
					option.position = 3;
					r.add(option);
				}
			}
		}

		Collections.sort(r, SignerItem2.byDisplayName);
		return r;
	}

	// ================================================================

	public static boolean matchesAddress(CryptoIdentityInfo info, String address) {
		return addressMatches(info.address, address);
	}

	// ================================================================

	private static boolean matches(SignerItem2 optionDefault, CryptoIdentityInfo optionKey) {
		// With a primary key, the candidate's name and title must both equal that key's; without
		// one, the candidate's address is compared to the option name through addressMatches.
		if (optionDefault.primaryKey != null) {
			return CommonHelpers.equalsNullable(optionKey.name, optionDefault.primaryKey.name) && CommonHelpers.equalsNullable(optionKey.title, optionDefault.primaryKey.title);
		} else {
			return matchesAddress(optionKey, optionDefault.name);
		}
	}

	/**
	 * With a primary key, its address is matched against email, including the angle-bracket form;
	 * without one, only case-insensitive equality with the option name counts.
	 */
	public static boolean matchesOption(SignerItem2 optionDefault, String email) {
		if (optionDefault.primaryKey != null) {
			return matchesAddress(optionDefault.primaryKey, email);
		}
		return StringUtils.equalsIgnoreCase(optionDefault.name, email);
	}

}
