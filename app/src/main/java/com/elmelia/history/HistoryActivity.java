/*
 * Lists history entries: applies the theme, inflates a list layout, attaches a HistoryAdapter and
 * fills it once in onCreate with the history service's entries.
 */
package com.elmelia.history;

import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class HistoryActivity extends MdActivity {

	private HistoryAdapter adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that views created afterward use it.
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.template_list);
		list = (ListView) CollectionUtils.findView(this, R.id.list);

		adapter = new HistoryAdapter(this);
		list.setAdapter(adapter);

		List<HistoryEntry> entries = AppHelper.getHistoryService().getEntries();
		adapter.setEntries(entries);
	}

}
