/*
 * Bundles one account's email and color with its incoming and outgoing provider settings and
 * per-account preferences; a missing part stays null.
 */
package com.elmelia.importexport;

import com.elmelia.annotations.Marker;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

public class ExportedAccount implements Exportable {
	public int color;
	public String email;
	@Marker
	public ProviderSettings incoming;
	@Marker
	public ProviderSettings outgoing;
	@Marker
	public AccountPreferences prefs;
}
