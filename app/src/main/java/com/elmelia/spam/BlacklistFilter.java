/*
 * Filters the blacklist list. performFiltering runs on the Filter worker thread and queries
 * SpamBlacklistDao with the typed text and the search mode fixed at construction. publishResults
 * runs on the UI thread; it stores the query and the result list and hands the list to the
 * adapter. getConstraint and getResults return what was last published.
 */
package com.elmelia.spam;

import android.widget.Filter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.search.StringUtils;

import java.util.List;

public class BlacklistFilter extends Filter {
	private BlacklistAdapter adapter;
	private SpamBlacklistDao searcher;
	private int searchMode;
	/**
	 * Stays null until the first results are published.
	 */
	private String constraint;
	private List<SpamBlacklistItem> results = CollectionUtils.newList();

	public BlacklistFilter(BlacklistAdapter adapter, int mode) {
		this.adapter = adapter;
		searcher = ServiceLocator.get(SpamBlacklistDao.class);
		searchMode = mode;
	}

	@Override
	protected FilterResults performFiltering(CharSequence query) {
		String constraint = StringUtils.asString(query);
		List<SpamBlacklistItem> items = searcher.findByTypeAndAddress(constraint, searchMode);
		FilterResults results = new FilterResults();
		results.values = items;
		results.count = items.size();
		return results;
	}

	@Override
	protected void publishResults(CharSequence query, FilterResults results) {
		this.constraint = StringUtils.asString(query);
		this.results = (List<SpamBlacklistItem>) results.values;
		this.adapter.setItems(this.results);
	}

	public String getConstraint() {
		return this.constraint;
	}

	public List<SpamBlacklistItem> getResults() {
		return this.results;
	}
}
