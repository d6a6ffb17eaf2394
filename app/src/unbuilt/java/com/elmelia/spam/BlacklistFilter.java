/*
 * Filters blacklist entries of one list type by an address constraint, querying storage in
 * performFiltering and handing the list to the adapter in publishResults.
 */
package com.elmelia.spam;

import android.widget.Filter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.text.StringHelper;

import java.util.List;

public class BlacklistFilter extends Filter {
	private BlacklistAdapter adapter;

	private String constraint;
	private List<SpamBlacklistEntry> results = CollectionUtils.newList();
	private SpamBlacklistStorage searcher;
	private int listType;

	public BlacklistFilter(BlacklistAdapter adapter, int listType) {
		this.adapter = adapter;

		searcher = ServiceLocator.get(SpamBlacklistStorage.class);
		this.listType = listType;
	}

	@Override
	protected FilterResults performFiltering(CharSequence _constraint) {
		String constraint = StringHelper.asString(_constraint);

		List<SpamBlacklistEntry> entries = searcher.findByTypeAndAddress(constraint, this.listType);

		FilterResults result = new FilterResults();
		result.values = entries;
		result.count = entries.size();

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		this.constraint = StringHelper.asString(constraint);
		this.results = (List<SpamBlacklistEntry>) results.values;

		adapter.setItems(this.results);
	}

	public String getConstraint() {
		return this.constraint;
	}

	public List<SpamBlacklistEntry> getResults() {
		return this.results;
	}
}
