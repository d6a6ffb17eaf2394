/*
 * Shows one filterable spam list tab; the list type comes from the fragment arguments.
 * onActivityCreated wires it in order: arguments, views, adapter, change listener, and last the
 * filter controller that binds the filter field and clear button to the adapter. When the change
 * callback fires, the controller is refreshed on the UI thread.
 */
package com.elmelia.spam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.FilterTextBinder;
import com.elmelia.MdFragment;
import com.elmelia.R;

public class SpamBlacklistTabFragment extends MdFragment {

	private FilterViews views = new FilterViews();
	private ListTypeArgs args = new ListTypeArgs();

	FilterTextBinder.FilterTextController filterController;
	private SpamBlacklistAdapter listAdapter;

	private void listenForChanges() {
		listenerRegistry.register(events, new Callback2() {
			@Override
			public void onEvent() {
				ui(new Runnable() {
					@Override
					public void run() {
						filterController.refresh();
					}
				});
			}
		});
	}

	private void readArguments() {
		Bundle extras = getArguments();
		// The arguments bundle must be set; a missing ListType reads as 0.
		args.listType = extras.getInt("ListType");
	}

	private void setupAdapter() {
		listAdapter = new SpamBlacklistAdapter(getContext(), args.listType, getScope());
		views.listView.setAdapter(listAdapter);
	}

	private void findViews() {
		views.filterInput = (TextView)findViewById(R.id.filter);
		views.clearButton = (ImageButton)findViewById(R.id.clear);
		views.listView = (ListView)CommonHelpers.findView(this, R.id.list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		readArguments();
		findViews();
		setupAdapter();
		listenForChanges();

		// The change callback registered above refreshes through this controller, so the
		// controller must be assigned before any change event arrives.
		filterController = FilterTextBinder.create(views.filterInput, views.clearButton, listAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment host attaches it.
		return inflater.inflate(R.layout.spam_blacklist_tab, null);
	}

	private static class FilterViews {
		public ListView listView;
		public TextView filterInput;
		public ImageButton clearButton;
	}

	private static class ListTypeArgs {
		public int listType;
	}
}
