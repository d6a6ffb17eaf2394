/*
 * Applies an ExportedData snapshot to the app's stores. run optionally copies the global
 * preferences, then imports accounts with their signatures, rules, groups, bookmarks, quick
 * responses and crypto settings, in that order. Subclasses choose which accounts, rules, groups
 * and bookmarks are taken through the four is...Included hooks; quick responses and crypto
 * settings are imported without filtering. Provider and preference objects are overwritten through
 * FieldCopier's reflective field copy. Bookmarks, groups and crypto settings replace stored
 * entries by deleting them first and then saving.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.Extractors;
import com.elmelia.Mapper;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleHelper;
import com.elmelia.rules.RuleStore;
import com.elmelia.templates.QuickResponse;
import com.elmelia.templates.QuickResponseStore;

import java.util.List;
import java.util.Set;

public abstract class DataImporter {
	private ExportedData exportedData;

	/**
	 * Each store is resolved once per importer instance, during construction, so ServiceLocator
	 * must already hold these services when a subclass is created.
	 */
	private AccountManager2 accountStore = ServiceLocator.locate(AccountManager2.class);
	private ProviderSettingsCache providerStore = ServiceLocator.locate(ProviderSettingsCache.class);
	private RuleStore ruleStore = ServiceLocator.locate(RuleStore.class);
	private GroupService groupStore = ServiceLocator.locate(GroupService.class);
	private BookmarkCache bookmarkStore = ServiceLocator.locate(BookmarkCache.class);
	private QuickResponseStore templateStore = ServiceLocator.locate(QuickResponseStore.class);

	public DataImporter(ExportedData exportedData) {
		this.exportedData = exportedData;
	}

	/**
	 * Loads the stored preferences for the exported email and overwrites their copyable fields
	 * with the exported ones, so fields that FieldCopier skips keep their stored values.
	 */
	private AccountPreferences copyAccountPreferences(AccountPreferences accountPrefs) {
		AccountPreferences savedAccountPrefs = AccountPreferences.load(accountPrefs.email);
		FieldCopier.copyFields(accountPrefs, savedAccountPrefs);
		return savedAccountPrefs;
	}

	/**
	 * Copies onto the Preferences singleton rather than onto a new object, so the returned value
	 * is the live global preferences; null input returns null and leaves them untouched.
	 */
	private Preferences copyPreferences(Preferences prefs) {
		if (prefs == null) {
			return null;
		}

		Preferences copy = Preferences.getInstance();
		FieldCopier.copyFields(prefs, copy);
		return copy;
	}

	/**
	 * Overwrites the stored provider with the given id in place. An id of -1 means the account has
	 * no such provider; in that case, or when nothing was exported, nothing changes.
	 */
	private void importProvider(int oldId, ProviderSettings exportedProvider) {
		if (oldId == -1 || exportedProvider == null) {
			return;
		}
		ProviderSettings copiedProvider = copyProviderSettings(oldId, exportedProvider);
		providerStore.save(copiedProvider);
	}

	/**
	 * key is the lowercased email. A new account is created only when it has an incoming or an
	 * outgoing provider; otherwise the method returns before preferences and signatures are
	 * touched. An existing account, found ignoring case, keeps its provider ids and has those
	 * providers' fields overwritten.
	 */
	private void importAccount(final ExportedAccount exportedAccount, final String key,
			List<AccountSignatureRow> allSignatures) {
		if (exportedAccount.incoming == null && exportedAccount.outgoing == null) {
			// Logged; a new account is then skipped, as there are no settings to save.
			Track.me("Warning", "%s, both incoming and outgoing are null.", key);
		}
		AccountRecord existingAccount = accountStore.findByEmailIgnoreCase(key);
		if (existingAccount == null) {
			AccountRecord newAccount = new AccountRecord();
			newAccount.email = exportedAccount.email;
			newAccount.color = exportedAccount.color;
			if (exportedAccount.incoming != null) {
				accountStore.saveAccount(newAccount, exportedAccount.incoming, exportedAccount.outgoing);
			} else if (exportedAccount.outgoing != null) {
				providerStore.save(exportedAccount.outgoing);
				newAccount.outgoingId = exportedAccount.outgoing.id;
				accountStore.addAccount(newAccount);
			} else {
				return;
			}
		} else {
			importProvider(existingAccount.incomingId, exportedAccount.incoming);
			importProvider(existingAccount.outgoingId, exportedAccount.outgoing);
		}

		if (exportedAccount.prefs != null) {
			AccountPreferences prefs = copyAccountPreferences(exportedAccount.prefs);
			// The signature is passed through AppHelper.replacePackageName before saving, the same
			// way the signature rows below and the default signature in run are handled.
			prefs.signature = AppHelper.replacePackageName(prefs.signature);
			prefs.save();
		}

		// A signature row matches only when its email equals the lowercased key exactly, so a row
		// whose email has capital letters is not taken for this account.
		List<AccountSignatureRow> accountSignatures = CommonHelpers.filterToList(allSignatures,
				new Mapper<AccountSignatureRow, Boolean>() {

					@Override
					public Boolean get(AccountSignatureRow s) {
						return CommonHelpers.equalsNullable(s.email, key);
					}

				});

		for (AccountSignatureRow signature : accountSignatures) {
			signature.signatureHtml = AppHelper.replacePackageName(signature.signatureHtml);
		}

		// Called even when no rows matched, in which case it gets an empty list for this key.
		AppHelper.getAppDatabase().replaceSignatures(key, accountSignatures);
	}

	private void importBookmarks(List<Bookmark> bookmarks) {
		for (Bookmark bookmark : bookmarks) {
			boolean include = isBookmarkIncluded(bookmark);
			if (include) {
				// Deleting by email and path before saving makes a re-import replace the bookmark
				// rather than add a second copy.
				bookmarkStore.deleteByEmailAndPath(bookmark.email, bookmark.path);
				bookmarkStore.saveBookmark(bookmark);
			}
		}
	}

	private void importAccounts(List<ExportedAccount> accounts, List<AccountSignatureRow> allSignatures) {
		for (ExportedAccount exportedAccount : accounts) {
			// The email is lowercased once here and used both for the include check and for every
			// lookup in importAccount.
			String key = exportedAccount.email.toLowerCase();
			boolean include = isAccountIncluded(key);
			if (include) {
				importAccount(exportedAccount, key, allSignatures);
			}
		}
	}

	/**
	 * Returns the stored object itself with the exported fields copied onto it, not a new
	 * instance.
	 */
	private ProviderSettings copyProviderSettings(int oldId, ProviderSettings exportedProvider) {
		ProviderSettings oldProvider = providerStore.get(oldId);
		FieldCopier.copyFields(exportedProvider, oldProvider);
		return oldProvider;
	}

	private void importQuickResponses(List<QuickResponse> quickResponses) {
		// Existing templates are never overwritten. An entry is skipped if its text is empty or
		// its trimmed text is already among the current keys.
		Set<String> currentTemplateKeys = AppHelper.toKeySet(templateStore.getAll(), Extractors.trimmedValue);

		// The key set is built once before the loop, so two imported entries with the same trimmed
		// text are both saved.
		for (QuickResponse quickResponse : quickResponses) {
			if (!StringUtils.isNullOrEmpty(quickResponse.text)
					&& !currentTemplateKeys.contains(quickResponse.text.trim())) {
				templateStore.save(quickResponse);
			}
		}

	}

	private void importGroups(List<Group> groups) {
		for (Group group : groups) {
			boolean include = isGroupIncluded(group.name.toLowerCase());
			if (include) {
				// A stored group with the same name is deleted first, so the imported group
				// replaces it whole.
				groupStore.deleteGroup(group.name);
				groupStore.saveGroup(group);
			}
		}
	}

	private void importRules(List<Rule> rules) {
		// Rules are added in the order sortRules leaves them, and the caller's list is sorted in
		// place.
		RuleHelper.sortRules(rules);

		for (Rule rule : rules) {
			boolean include = isRuleIncluded(rule.name.toLowerCase());
			if (include) {
				// Each included rule takes two calls: addRule with its group, email and name, then
				// saveRules with an array holding only that rule.
				ruleStore.addRule(rule.group, rule.email, rule.name);
				ruleStore.saveRules(new Rule[] { rule });
			}
		}
	}

	private void importCryptoSettings(List<CryptoSettingsRow> cryptoSettings) {
		CryptoSettingsStore accounSettingsStore = AppHelper.getAccountSettings();
		for (CryptoSettingsRow setting : cryptoSettings) {
			// Crypto settings are not filtered; each row replaces whatever is stored for its
			// email.
			accounSettingsStore.deleteSettings(setting.email);
			accounSettingsStore.addSettings(setting);
		}
	}

	/**
	 * includePreferences controls only the global preferences here; account preferences and quick
	 * responses are imported whenever present.
	 */
	public void run(boolean includePreferences) {
		if (includePreferences) {
			Preferences prefs = copyPreferences(exportedData.prefs);
			if (prefs != null) {
				prefs.defaultSignature = AppHelper.replacePackageName(prefs.defaultSignature);
				prefs.save();
			}
		}

		importAccounts(exportedData.accounts, exportedData.signatures);
		importRules(exportedData.rules);
		importGroups(exportedData.groups);
		importBookmarks(exportedData.bookmarks);
		importQuickResponses(exportedData.quickResponses);
		importCryptoSettings(exportedData.cryptoSettings);
	}

	// region logic
	protected abstract boolean isBookmarkIncluded(Bookmark bookmark);

	/**
	 * Receives the lowercased account email.
	 */
	protected abstract boolean isAccountIncluded(String email);

	/**
	 * Receives the lowercased rule name, despite the parameter name.
	 */
	protected abstract boolean isRuleIncluded(String email);

	/**
	 * Receives the lowercased group name, despite the parameter name.
	 */
	protected abstract boolean isGroupIncluded(String email);

	// endregion

}
