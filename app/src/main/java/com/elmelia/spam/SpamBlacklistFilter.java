/*
 * Android filter that loads blacklist entries of one fixed list type matching a query and hands
 * them to the adapter. It also keeps the last query and the last result list.
 */
package com.elmelia.spam;

import android.widget.Filter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.db.CharSequences;

import java.util.List;

public class SpamBlacklistFilter extends Filter {
	private List<SpamBlacklistEntry> results = CommonHelpers.newArrayList();
	private SpamBlacklistTable table;
	private int listType;
	private SpamBlacklistAdapter adapter;
	private String lastQuery;

	public SpamBlacklistFilter(SpamBlacklistAdapter adapter, int listType) {
		this.adapter = adapter;
		table = ServiceLocator.get(SpamBlacklistTable.class);
		this.listType = listType;
	}

	public String getLastQuery() {
		return lastQuery;
	}

	public List<SpamBlacklistEntry> getResults() {
		return results;
	}

    @Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String query = CharSequences.toNullableString(constraint);
		List<SpamBlacklistEntry> entries = table.findEntries(query, listType);
        FilterResults results = new FilterResults();
        results.values = entries;
        results.count = entries.size();
        return results;
	}

    @Override
    @SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		lastQuery = CharSequences.toNullableString(constraint);
		this.results = (List<SpamBlacklistEntry>) results.values;
		adapter.setItems(this.results);
	}
}
