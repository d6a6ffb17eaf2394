/*
 * Screen for one blacklist type. onCreateView inflates the tab layout. onActivityCreated reads the
 * type from the arguments, finds the filter field, clear button and list, builds a
 * BlacklistAdapter for that type, registers for ready events, and binds auto-complete filtering to
 * the field and button.
 */
package com.elmelia.spam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AutoCompleteBinder;
import com.elmelia.AutoCompleteFactory;
import com.elmelia.LayoutIds;
import com.elmelia.MdActivityBase;
import com.elmelia.ViewIds;
import com.elmelia.eventing.EventBus2;

public class SpamListFragment extends MdActivityBase {

	private SpamRowViews views = new SpamRowViews();
	private BlacklistAdapter adapter;
	/**
	 * state.count holds the list type read from the arguments.
	 */
	private CountHolder state = new CountHolder();

	AutoCompleteBinder binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.spam_blacklist_tab, null);
	}

	/**
	 * Order matters: the type must be read before setupAdapter uses it. Views must be found before
	 * the adapter is attached to the list and before the auto-completer binds to the filter field
	 * and button.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		readArguments();

		findViews();

		setupAdapter();

		subscribeEvents();

		binding = AutoCompleteFactory.createAutoCompleter(views.title, views.button, adapter);
	}

	private void subscribeEvents() {
		EventDispatcher rr = eventDispatcher;
		EventBus2 bus = eventBus;
		SpamReadyListener l = new SpamListFragmentCallback(this);
		rr.register(bus, l);
	}

	/**
	 * Needs arguments carrying ListType, as SpamPagerAdapter.createFragment supplies. With no
	 * arguments, getArguments returns null and this call throws.
	 */
	private void readArguments() {
		Bundle a = getArguments();

		state.count = a.getInt(BUNDLE_LIST_TYPE);
	}

	private void setupAdapter() {
		adapter = new BlacklistAdapter(getHostActivity(), state.count, getSource());
		views.list.setAdapter(adapter);
	}

	private void findViews() {
		views.title = (TextView) findViewById(ViewIds.filter);
		views.button = (ImageButton) findViewById(ViewIds.clear);
		views.list = (ListView) CollectionUtils.findFragmentView(this, ViewIds.list);
	}

	/**
	 * Must equal the key that SpamPagerAdapter writes.
	 */
	private static final String BUNDLE_LIST_TYPE = "ListType";
}
