/*
 * Runs the search bar above a message list. A DeferredAction holds whether search is active and
 * confirmed; toggle, Enter and refresh change it, and updateVisibility sets the container and
 * online-button visibility from those flags. doSearch reads the trimmed box text and splits it
 * into words for queryHolder. It then marks resultsState primary and hands the
 * MessageListController a query descriptor, or null when the box is empty. refresh registers
 * doSearch as the DeferredAction's callback and fills the box from the list arguments. The online
 * button and submit open a new MessagesHostActivity carrying the pattern.
 */
package com.elmelia.activity.messageslist.components;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.AccountDescriptor;
import com.elmelia.MdListFragment;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.messageslist.DeferredAction;
import com.elmelia.activity.messageslist.ListState;
import com.elmelia.activity.messageslist.MessageListController;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListArgs;
import com.elmelia.activity.messageslist.StringArrayHolder;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;

public class SearchPanel extends ListFragmentBase {
	private DeferredAction searchOptions;
	private EditText searchBox;
	private View searchContainer;
	private View clearButton;
	private TextView nothingFoundView;
	private TextView searchTypeView;
	private View onlineButtonContainer;
	private Button onlineSearchButton;
	private String searchScope;
	public StringArrayHolder queryHolder;
	private ToggleState resultsState;
	private boolean autoSearch;

	private MessagesListArgs messageList;

	private MessageListController listener;

	private ListState listState;

	public SearchPanel(MdListFragment fragment, MessagesListArgs messageList, MessageListController listener, ListState listState) {
		super(fragment);

		this.resultsState = new ToggleState();
		this.searchOptions = new DeferredAction();
		this.queryHolder = new StringArrayHolder();
		this.autoSearch = true;
		
		this.messageList = messageList;
		this.listener = listener;
		// The account is encoded once here and later tested by AccountTypes.isImap to choose the
		// hint.
		this.searchScope = MailUtils.encodeText(this.messageList.account);
		this.listState = listState;

		searchBox = findView(R.id.search_box);
		clearButton = findView(R.id.clear_search_box);
		searchContainer = findView(R.id.search_container);
		nothingFoundView = findView(R.id.nothing_was_found);
		searchTypeView = findView(R.id.search_type);
		onlineButtonContainer = findView(R.id.search_online_button_container);
		onlineSearchButton = findView(R.id.search_online_button);
		// The button is also handed to ListState, which then holds the same view.
		listState.searchButton = onlineSearchButton;

		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setSingleLine(true);

		AppHelper.applyThemeBackground(searchContainer);

		onlineSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOnlineSearchClicked();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClearClicked();
			}
		});

		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter submits and is consumed; the matching key-up and
				// every other key pass on to default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					submitSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void onOnlineSearchClicked() {
		submit();
	}

	// With an empty box the clear button leaves the search and reopens the folder.
	private void onClearClicked() {
		if (StringUtils.isNullOrEmpty(MessageViewUtils.getTrimmedText(searchBox))) {
			UiHelper.openFolderByUser(getActivity(), messageList.account, messageList.path, messageList.name);
		} else {
			// With text present the box is emptied and doSearch reruns with an empty query.
			searchBox.setText(null);
			doSearch();
		}
	}

	private void submitSearch() {
		searchOptions.finish();
		hideKeyboard();
		updateVisibility();
	}

	private void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token identifies the activity's window; flag 0 requests no
		// special hide behaviour.
		mgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private IBinder getWindowToken() {
		return getActivity().getWindow().getDecorView().getWindowToken();
	}

	private void updateVisibility() {
		if (searchOptions.active) {
			setSearchVisible(View.VISIBLE);
		} else {
			setSearchVisible(View.GONE);
		}

		if (searchOptions.confirmed) {
			onlineSearchButton.setVisibility(View.VISIBLE);
		} else {
			onlineSearchButton.setVisibility(View.GONE);
		}

		// Checked last so a combined inbox hides the online button even when the search is
		// confirmed.
		if (isAccountRestricted()) {
			onlineSearchButton.setVisibility(View.GONE);
		}
	}

	private void doSearch() {
		boolean isOnline = isInSearchableFolder();
		String searchText = MessageViewUtils.getTrimmedText(searchBox);

		AccountDescriptor state = new AccountDescriptor();
		state.name = searchText;
		// enabled asks the server (outside the folders kept on the device); else the device's copies are searched.
		state.enabled = !isOnline;

		// The trimmed text is split on spaces, so "red car" gives the words red and car.
		queryHolder.items = StringUtils.split(state.name, " ");
		resultsState.setPrimary(true);

		// an emptied box (or Clear) searches nothing: the list reads the folder's rows again
		listener.setCallback(StringUtils.isNullOrEmpty(searchText) ? null : state);
		// With autoSearch on, no refresh is requested here.
		if (!autoSearch) {
			listener.refresh();
		}

		// Every search run marks the list state as syncing, whatever the result.
		listState.syncing = true;
	}

	private void openMessages() {
		// A root folder id is swapped for "INBOX" before building the intent; any other path is
		// passed as it is.
		String path = FolderNames.isRootFolderId(messageList.path) ? "INBOX" : messageList.path;
		Intent intent = MessagesHostActivity.buildIntent(getActivity(), messageList.account, path, messageList.name, true, true);

		// The pattern is added only while search is open; otherwise no SearchPattern extra is set.
		if (searchOptions.active) {
			intent.putExtra("SearchPattern", MessageViewUtils.getTrimmedText(searchBox));
		}

		getActivity().startActivity(intent);
	}

	private boolean isInSearchableFolder() {
		return FolderNames.isCandidate(messageList.account, messageList.path, messageList.forceOnline);
	}

	private String getQueryText() {
		return MessageViewUtils.getTrimmedText(searchBox);
	}

	private boolean isAccountRestricted() {
		return AppHelper.isCombinedInbox(messageList.account);
	}

	public void setAutoSearch(boolean value) {
		this.autoSearch = value;
	}

	public void updateNothingFound(int count) {
		// Three cases: a blank box shows the search-type hint, a query with a count of 0 shows the
		// nothing-found text, and a query with any other count hides both.
		if (CoreUtils.isBlank(getQueryText())) {
			nothingFoundView.setVisibility(View.GONE);
			searchTypeView.setVisibility(View.VISIBLE);
		} else if (count == 0) {
			nothingFoundView.setVisibility(View.VISIBLE);
			searchTypeView.setVisibility(View.GONE);
		} else {
			nothingFoundView.setVisibility(View.GONE);
			searchTypeView.setVisibility(View.GONE);
		}
	}

	protected void setSearchVisible(int value) {
		searchContainer.setVisibility(value);

		// Showing the bar marks resultsState secondary, focuses the box and posts a text update;
		// hiding it empties the box and clears that flag. The menu is invalidated either way.
		if (value == View.VISIBLE) {
			resultsState.setSecondary(true);
			searchBox.requestFocus();
			AppHelper.postTextUpdate(searchBox);
		} else {
			searchBox.setText(null);
			resultsState.setSecondary(false);
		}

		getMdActivity().invalidateMenu();
	}

	/**
	 * Opens the search box when it is closed and closes it when it is open.
	 */
	public void toggle() {
		if (searchOptions.active) {
			searchOptions.stop();
		} else {
			searchOptions.start();
		}
		updateVisibility();
	}

	/**
	 * Runs an open search again; autoSearch tells whether the list reloads by itself afterwards.
	 */
	public void reload(boolean autoSearch) {
		// The flag is kept, so it also governs later doSearch calls such as the one from clear.
		setAutoSearch(autoSearch);
		if (searchOptions.active) {
			doSearch();
		}
	}

	public StringArrayHolder getQueryHolder() {
		return queryHolder;
	}
	
	public ToggleState getResultsState() {
		return resultsState;
	}

	public void submit() {
		openMessages();
	}

	public void refresh() {
		searchOptions.setCallback(new Runnable() {
			@Override
			public void run() {
				doSearch();
			}
		});

		// The box is filled from the list arguments before the DeferredAction state is set from
		// them.
		searchBox.setText(messageList.searchPattern);
		nothingFoundView.setVisibility(View.GONE);

		// The hint depends on whether searchScope is an IMAP account, and for IMAP on whether the
		// folder is a search candidate; other accounts get no hint.
		if (AccountTypes.isImap(searchScope)) {
			if (isInSearchableFolder()) {
				searchTypeView.setHint(Strings.searchableFolderHint());
			} else {
				searchTypeView.setHint(Strings.defaultSearchHint());
			}
		} else {
			searchTypeView.setHint(null);
		}

		searchOptions.setState(messageList.search, messageList.searchPattern, isInSearchableFolder(), searchScope);

		updateVisibility();
	}
}
