/*
 * Applies an already parsed export to the local stores: global preferences when asked for, then
 * accounts, rules, address-book groups, bookmarks and quick responses, in that order. The
 * constructor's sets select what to take. Emails, rule names and group names are matched
 * lowercased, and bookmarks are matched by set membership. Selected groups and bookmarks replace
 * stored ones that share the same key, by deleting and then saving. For existing accounts,
 * settings and preferences are merged: the stored instance is loaded and the exported public
 * fields are copied onto it with FieldCopier before saving.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FieldAccessors;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.helpers.AppHelper;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;
import com.elmelia.rules.RuleUtils;
import com.elmelia.templates.QuickResponse;
import com.elmelia.templates.QuickResponseManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportedDataImporter {

	private AccountsCache accountStore = ServiceLocator.get(AccountsCache.class);
	private ProviderSettingsCache providerSettingsStore = ServiceLocator.get(ProviderSettingsCache.class);
	private RuleManager2 ruleManager = ServiceLocator.get(RuleManager2.class);
	private GroupRepository addressBookManager = ServiceLocator.get(GroupRepository.class);
	private BookmarkCache bookmarkStore = ServiceLocator.get(BookmarkCache.class);

	private QuickResponseManager quickResponseStore = ServiceLocator.get(QuickResponseManager.class);

	private HashSet<String> accountEmails;
	private HashSet<String> groupNames;
	private HashSet<String> ruleNames;
	private ExportedData exportedData;
	private HashSet<Bookmark> bookmarkKeys;

	public ExportedDataImporter(ExportedData exportedData, HashSet<String> accountEmails, HashSet<String> ruleNames, HashSet<String> groupNames,
			HashSet<Bookmark> bookmarkKeys) {
		super();
		this.exportedData = exportedData;
		this.accountEmails = accountEmails;
		this.groupNames = groupNames;
		this.ruleNames = ruleNames;
		this.bookmarkKeys = bookmarkKeys;
	}

	/**
	 * Global preferences are written only when hasGlobalPrefs is set. Before saving, the default
	 * signature is passed through AppHelper.replacePackageName, just as account signatures are in
	 * importAccount.
	 */
	public void apply(boolean hasGlobalPrefs) {
		if (hasGlobalPrefs) {
			Preferences prefsExported = copyGlobalPrefs(exportedData.prefs);
			prefsExported.defaultSignature = AppHelper.replacePackageName(prefsExported.defaultSignature);
			prefsExported.save();
		}

		importAccounts(accountEmails, exportedData.accounts);
		importRules(exportedData.rules);

		importGroups(exportedData.groups);

		importBookmarks(exportedData.bookmarks);
		importQuickResponses(exportedData.quickResponses);
	}

	/**
	 * Bookmarks not in bookmarkKeys are skipped. Any stored bookmark with the same email and path
	 * is deleted first, so importing one replaces it instead of adding a second copy.
	 */
	private void importBookmarks(List<Bookmark> list) {
		for (Bookmark b : list) {
			if (!bookmarkKeys.contains(b)) {
				continue;
			}

			bookmarkStore.deleteByEmailAndPath(b.email, b.path);
			bookmarkStore.saveBookmark(b);
		}
	}

	/**
	 * Template keys are collected once from every stored template, before the loop. Entries that
	 * are null or empty are skipped, and so is any entry whose trimmed text is already a key. For
	 * example, " Thanks " is skipped when a stored template yields the key "Thanks". Saved entries
	 * are not added to the set, so two equal entries in one export are both saved.
	 */
	private void importQuickResponses(List<QuickResponse> list) {
		List<QuickResponse> dbTemplates = quickResponseStore.getAll();
		Set<String> dbTemplateNames = MailUtils.setOfKeys(dbTemplates, FieldAccessors.TemplateNameConverter);

		for (QuickResponse t : list) {
			if (StringUtils.isNullOrEmpty(t.text)) {
				continue;
			}

			String textTrimmed = t.text.trim();
			if (dbTemplateNames.contains(textTrimmed)) {
				continue;
			}

			quickResponseStore.save(t);
		}
	}

	/**
	 * Selection is checked with the lowercased name, but deletion uses the name as exported. A
	 * selected group therefore replaces a stored group of that name instead of merging with it.
	 */
	private void importGroups(List<Group> exportedGroups) {
		for (Group group : exportedGroups) {

			if (!groupNames.contains(group.name.toLowerCase())) {
				continue;
			}

			addressBookManager.deleteGroup(group.name);
			addressBookManager.saveGroup(group);
		}
	}

	private void importRules(List<Rule> exportedRules) {
		// Sorting happens before the loop, so rules are renamed and saved in the order
		// sortByPriority leaves the list.
		RuleUtils.sortByPriority(exportedRules);

		for (Rule rule : exportedRules) {

			if (!ruleNames.contains(rule.name.toLowerCase())) {
				continue;
			}

			ruleManager.rename(rule.group, rule.email, rule.name);

			ruleManager.save(new Rule[] { rule });
		}

	}

	/**
	 * The lowercased email is used both for selection and for the lookup in importAccount. A newly
	 * created account keeps the exported email's original case.
	 */
	private void importAccounts(HashSet<String> accountEmails, List<ExportedAccount> exportedAccounts) {
		for (ExportedAccount exportedAccount : exportedAccounts) {
			String email = exportedAccount.email.toLowerCase();

			if (!accountEmails.contains(email)) {
				continue;
			}

			importAccount(exportedAccount, email);
		}
	}

	/**
	 * An existing account, found by lowercased email, gets its stored incoming and outgoing
	 * settings merged. A new account is created from incoming settings through updateAccount, or
	 * from outgoing settings alone. With neither, the method returns before preferences, so
	 * nothing is imported for it. Preferences are applied for both new and existing accounts.
	 */
	private void importAccount(ExportedAccount exportedAccount, String email) {
		// This is only logged; a new account is then skipped, as there are no settings to save.
		if (exportedAccount.incoming == null && exportedAccount.outgoing == null) {
			Track.me("Warning", "%s, both incoming and outgoing are null.", email);
		}

		Account account = accountStore.getAccountByEmail(email);
		if (account == null) {
			// Create a new account from the exported settings.
			account = new AccountRecord();
			account.email = exportedAccount.email;
			account.color = exportedAccount.color;

			if (exportedAccount.incoming != null) {
				accountStore.updateAccount(account, exportedAccount.incoming, exportedAccount.outgoing);
			} else if (exportedAccount.outgoing != null) {
				// The outgoing settings are saved before the account is added, and their id is
				// read only after save returns, so the account records the id of the saved
				// settings.
				providerSettingsStore.save(exportedAccount.outgoing);
				account.outgoingId = exportedAccount.outgoing.id;

				accountStore.addAccount(account);
			} else {
				return;
			}
		} else {
			// Update the settings of the existing account.
			importProviderSettings(account.incomingId, exportedAccount.incoming);
			importProviderSettings(account.outgoingId, exportedAccount.outgoing);
		}

		if (exportedAccount.prefs != null) {
			AccountPreferences prefsExported = copyAccountPrefs(exportedAccount.prefs);
			prefsExported.signature = AppHelper.replacePackageName(prefsExported.signature);
			prefsExported.save();
		}
	}

	/**
	 * Nothing is written when the account's id is -1 or when the export carries no settings of
	 * that kind.
	 */
	private void importProviderSettings(int id, ProviderSettings settings) {
		if (id == -1) {
			return;
		}

		if (settings == null) {
			return;
		}

		ProviderSettings account = loadProviderSettings(id, settings);

		providerSettingsStore.save(account);
	}

	/**
	 * The stored settings for id are loaded and overwritten with every copyable public field of
	 * the exported settings. The loaded instance is returned, so the caller saves the merged
	 * object.
	 */
	private ProviderSettings loadProviderSettings(int id, ProviderSettings exported) {
		ProviderSettings account = providerSettingsStore.get(id);
		FieldCopier.copyFields(exported, account);
		return account;
	}

	/**
	 * The stored preferences for the exported email are the target, so fields carrying the Marker
	 * annotation keep their stored values.
	 */
	private AccountPreferences copyAccountPrefs(AccountPreferences exported) {
		AccountPreferences dst = AccountPreferences.load(exported.email);
		FieldCopier.copyFields(exported, dst);
		return dst;
	}

	/**
	 * A null export is passed through as null. Otherwise the fields are copied onto
	 * Preferences.loadCopy().
	 */
	private Preferences copyGlobalPrefs(Preferences exported) {
		if (exported == null) {
			return exported;
		}

		Preferences dst = Preferences.loadCopy();
		FieldCopier.copyFields(exported, dst);
		return dst;
	}
}
