/*
 * Snapshot of a preference list: items, title, first visible index, top offset.
 */
package com.elmelia.preferences;

import java.util.List;

class PreferenceListState {
	public List<PreferenceItem> items;
	public CharSequence title;
	public int firstVisible;
	public int topOffset;
}
