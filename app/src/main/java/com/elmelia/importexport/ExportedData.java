/*
 * Holds everything one export or import carries: global preferences plus lists of accounts, rules,
 * address groups, bookmarks, quick responses, signatures and crypto settings. Every list field is
 * initialized at construction. prefs starts null, and the activity treats null as no global
 * settings and disables that checkbox.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.templates.QuickResponse;

import java.util.List;

public class ExportedData implements Exportable {
	public Preferences prefs;
	public List<ExportedAccount> accounts = CollectionUtils.newList();
	public List<Rule> rules = CollectionUtils.newList();
	public List<Group> groups = CollectionUtils.newList();
	public List<Bookmark> bookmarks = CollectionUtils.newList();
	public List<QuickResponse> quickResponses = CollectionUtils.newList();
	public List<AccountSignatureRow> signatures = CollectionUtils.newList();
	public List<CryptoSettingsRow> cryptoSettings = CollectionUtils.newList();
}
