/*
 * Drives the search bar above the messages list. The constructor finds the search views and wires
 * the clear, online-button and Enter-key handlers. bindSearchState then loads the saved pattern,
 * picks the search-type hint and initialises SearchModel, whose flags decide whether the search
 * container and online button are visible. applySearch filters in place: it stores a SearchSpec on
 * the ThreadLoader, marks the filter active and flags the list state as changed. submitSearch
 * instead starts a new MessagesHostActivity. filterState and searchParams are handed out to list
 * code through getters.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MdActionBarActivity;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.SearchSpec;
import com.elmelia.activity.messageslist.MessageSelection;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListModel;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.activity.messageslist.SearchFilterState;
import com.elmelia.activity.messageslist.SearchModel;
import com.elmelia.activity.messageslist.SearchParams;
import com.elmelia.activity.messageslist.ThreadLoader;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.FolderNames;

public class SearchHeader extends ViewHostBase {
	private MessagesListModel listState;
	private ThreadLoader listController;
	private String searchKey;
	private MessagesListState listHost;
	/**
	 * When true, applySearch only stores the spec on the loader; when false it also calls load at
	 * once.
	 */
	private boolean autoApply;

	private EditText searchBox;
	private View clearButton;
	private View searchContainer;
	private TextView nothingFoundView;
	private TextView searchTypeView;
	private View onlineButtonContainer;
	private Button onlineButton;

	private SearchFilterState filterState;
	private SearchModel searchState;

	/**
	 * Holds the words split from the last applied text; it is also returned by getSearchParams.
	 */
	public SearchParams searchParams;

	public SearchHeader(MdActionBarActivity host, MessagesListModel listState, ThreadLoader listController, MessageSelection listNavigator, MessagesListState listHost) {
		super(host);

		this.filterState = new SearchFilterState();
		this.searchState = new SearchModel();
		this.searchParams = new SearchParams();
		this.autoApply = true;

		this.listState = listState;
		this.listController = listController;
		// The account's protocol, later used to check whether server search is supported.
		this.searchKey = AccountUtils.getProtocol(listState.email);
		this.listHost = listHost;

		// ---------------

		searchBox = findView(R.id.search_box);
		clearButton = findView(R.id.clear_search_box);
		searchContainer = findView(R.id.search_container);
		nothingFoundView = findView(R.id.nothing_was_found);
		searchTypeView = findView(R.id.search_type);
		onlineButtonContainer = findView(R.id.search_online_button_container);
		onlineButton = findView(R.id.search_online_button);

		// Shows a search action on the keyboard and keeps the box to one line.
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setSingleLine(true);

		onlineButton.setOnClickListener(new SearchOnlineClickListener(this));

		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		searchBox.setOnKeyListener(new SearchKeyListener(this));
	}

	public SearchParams getSearchParams() {
		return searchParams;
	}

	public SearchFilterState getFilterState() {
		return filterState;
	}

	public void setAutoApply(boolean value) {
		this.autoApply = value;
	}

	/**
	 * The online button opens a new search screen instead of filtering the current list.
	 */
	final void onSearchPressed() {
		submitSearch();
	}

	public void submitSearch() {
		openSearchActivity();
	}

	/**
	 * Acts only when there is text, so pressing clear on an empty box neither reapplies nor
	 * reloads.
	 */
	final void clearSearchText() {
		if (!StringUtils.isNullOrEmpty(getSearchText())) {
			searchBox.setText(null);
			// Applies the now-empty text, which still builds a spec and marks the filter active.
			applySearch();
		}
	}

	/**
	 * Enter key path: the model submits first, the keyboard is hidden, then the visibility is
	 * refreshed from the model's updated flags.
	 */
	final void submitFromKeyboard() {
		searchState.submit();
		hideKeyboard();
		updateOnlineButton();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the token of the activity window's decor view.
		imm.hideSoftInputFromWindow(getActivityWindowToken(), 0);
	}

	private IBinder getActivityWindowToken() {
		return getActivity().getWindow().getDecorView().getWindowToken();
	}

	/**
	 * With an empty box the search-type hint shows; with text, "nothing found" shows only when
	 * count is 0. For example, text "abc" with count 3 hides both views.
	 */
	public void updateEmptyState(int count) {
		if (CollectionUtils.isEmpty(getSearchText())) {
			nothingFoundView.setVisibility(View.GONE);
			searchTypeView.setVisibility(View.VISIBLE);
		} else {
			if (count == 0) {
				nothingFoundView.setVisibility(View.VISIBLE);
				searchTypeView.setVisibility(View.GONE);
			} else {
				nothingFoundView.setVisibility(View.GONE);
				searchTypeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Follows the SearchModel flags. The combined-inbox check runs last, so it always hides the
	 * online button even when the model marks it visible.
	 */
	private void updateOnlineButton() {
		if (searchState.searchVisible) {
			setSearchVisible(View.VISIBLE);
		} else {
			// Hiding the container also clears the box through setSearchVisible.
			setSearchVisible(View.GONE);
		}

		if (searchState.onlineVisible) {
			onlineButton.setVisibility(View.VISIBLE);
		} else {
			onlineButton.setVisibility(View.GONE);
		}

		if (isDisabledAccount()) {
			onlineButton.setVisibility(View.GONE);
		}
	}

	final void applySearch() {
		boolean offline = isOfflineSearch();
		String text = getSearchText();

		SearchSpec ss = new SearchSpec();
		ss.text = text;
		// The folder's offline status sets the spec's online flag to its opposite.
		ss.online = !offline;

		// Splits the text on spaces into the words stored in searchParams.
		searchParams.words = StringUtils.split(ss.text, " ");
		// The filter is marked active even when the text is empty.
		filterState.setActive(true);

		listController.search = ss;
		// With autoApply off the loader reloads now; with it on, only the spec is stored.
		if (!autoApply) {
			listController.load();
		}

		listHost.searchChanged = true;
	}

	private void openSearchActivity() {
		String folder = listState.folderName;
		// Virtual folders are replaced with INBOX before the intent is built.
		if (FolderNames.isVirtual(folder)) {
			folder = "INBOX";
		}

		boolean addToBackStack = true;
		Intent intent = MessagesHostActivity.buildIntent(getActivity(), listState.email, folder, listState.title, true, addToBackStack);

		// The pattern is passed only when the model says the search bar is shown.
		if (searchState.searchVisible) {
			intent.putExtra("SearchPattern", getSearchText());
		}
		getActivity().startActivity(intent);
	}

	protected void setSearchVisible(int visibility) {
		searchContainer.setVisibility(visibility);

		// Showing focuses the box and marks the filter visible; hiding clears the text and the
		// filter's visibility. Either way the menu is invalidated so the action bar is rebuilt.
		if (visibility == View.VISIBLE) {
			searchBox.requestFocus();
			filterState.setVisible(true);
		} else {
			searchBox.setText(null);
			filterState.setVisible(false);
		}

		getMdActivity().invalidateMenu();
	}

	public void bindSearchState() {
		// Registered before init, so the apply callback is in place when the model is initialised.
		searchState.setOnApply(new SearchApplyRunnable(this));

		searchBox.setText(listState.searchPattern);

		nothingFoundView.setVisibility(View.GONE);

		// A hint appears only when the protocol supports server search: the offline or online
		// label, depending on the folder. Otherwise the hint is cleared.
		if (Protocols.supportsServerSearch(searchKey)) {
			if (isOfflineSearch()) {
				searchTypeView.setHint(R.string.search_type_offline);
			} else {
				searchTypeView.setHint(R.string.search_type_online);
			}
		} else {
			searchTypeView.setHint(null);
		}

		searchState.init(listState.searchMode, listState.searchPattern, isOfflineSearch(), searchKey);

		updateOnlineButton();
	}

	private boolean isOfflineSearch() {
		return FolderNames.isOffline(listState.email, listState.folderName, listState.offlineOnly);
	}

	private String getSearchText() {
		return CommonHelpers.textOf(searchBox);
	}

	private boolean isDisabledAccount() {
		return CommonHelper.isCombinedInbox(listState.email);
	}
}
