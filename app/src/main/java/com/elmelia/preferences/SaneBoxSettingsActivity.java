/*
 * Shows the SaneBox settings screen: an intro row, each SaneBox-linked mail account with its
 * folders, and every other mail account with a row for logging in or signing up. buildItems turns
 * the stored mailbox rows and the device's account list into a flat list of ListItem, and the
 * adapter renders it through newView and bindView. Tapping a sign-up row runs requestAuthorization
 * on a background thread; its result opens the OAuth flow with request code 43. That request code,
 * the "Log out" confirmation and service-locator events all end in reloadItems, which rebuilds the
 * list and the options menu. reloadItems must keep the items field and the adapter's list the
 * same, because clicks look items up by position.
 */
package com.elmelia.preferences;

import static com.jalnetor.commons.utils.CommonHelpers.cast;
import static com.jalnetor.commons.utils.CommonHelpers.getAppDrawable;
import static com.jalnetor.commons.utils.CommonHelpers.getServiceLocator;
import static com.jalnetor.commons.utils.CommonHelpers.getTagValue;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;
import static com.jalnetor.commons.utils.CommonHelpers.notEquals;
import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.setContentViewFrom;
import static com.jalnetor.commons.utils.CommonHelpers.sortList;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;
import static com.jalnetor.commons.utils.CommonHelpers.toUpperCase;
import static com.jalnetor.commons.utils.MenuItemUtils.addMenuItem;
import static com.jalnetor.reflect.LayoutBuilder.addChild;
import static com.jalnetor.reflect.LayoutBuilder.addToGroup;
import static com.jalnetor.reflect.LayoutBuilder.wrap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.errors.CrashReport;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.support.HttpUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.R;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.SortOrders;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.AccountTypes;
import com.elmelia.Strings;
import com.elmelia.TextItemAdapter;
import com.elmelia.AccountUtils;
import com.elmelia.oauth.OAuthFlow;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sanebox.Completion;
import com.elmelia.sanebox.SaneBoxHelper;
import com.elmelia.helpers.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.apache.http.Header;
import my.apache.http.HttpResponse;
import my.apache.http.StatusLine;

@SuppressLint("RtlHardcoded")
public class SaneBoxSettingsActivity extends MdActivity {

	private ListView listView;
	private TextItemAdapter adapter;
	private ThemeIcons prefs;
	private Drawable folderIcon;

	final boolean featureEnabled = true;
	final boolean debugEnabled = false;

	private static enum ItemType {
		LogIn, Account, Folder, NonSaneBoxAccount, SignUpOrLogin, About,
	}

	/**
	 * One row of the list. row is set only for Account and Folder rows, and accountEmail only for
	 * NonSaneBoxAccount and SignUpOrLogin rows. When enabled is false, clicks are ignored and the
	 * text is drawn disabled.
	 */
	private static class ListItem {
		public ItemType type;
		public ActiveRecord row;
		public String accountEmail;
		public boolean enabled = true;
	}

	private List<ListItem> items = newArrayList();

	/**
	 * Needs a non-empty builder, because charAt(-1) throws.
	 */
	private static char lastChar(StringBuilder s) {
		return s.charAt(s.length() - 1);
	}

	/**
	 * Maps the incoming settings to the usessl field sent in requestAuthorization. An ssl flag of
	 * true wins over connectionType. After that, types 1 and 2 give true, 3 gives false and 0
	 * gives null. Any other value throws, which the caller's catch shows as an error.
	 */
	private String getSslFlag(ProviderSettings settings) {
		Boolean use;
		if (settings.ssl == true) {
			use = true;
		} else if (settings.connectionType == 3) {
			use = false;
		} else if (settings.connectionType == 2) {
			use = true;
		} else if (settings.connectionType == 1) {
			use = true;
		} else if (settings.connectionType == 0) {
			use = null;
		} else {
			throw new UnexpectedException(settings.connectionType);
		}
		return stringOf(use);
	}

	private String readBody(HttpResponse response) throws IOException {
		return HttpUtils.readString(response, "utf-8");
	}

	private SaneBoxSettingsActivity getSelf() {
		return this;
	}

	public static class ViewHolder {
		public Object tag;
		public HolderViews views = new HolderViews();

		private static class HolderViews {
			public RelativeLayout root;
			public TextView text;
			public ImageView icon;
			public View overflow;
		}
	}

	/**
	 * Null or empty values are dropped. "&" is added unless the URL ends in '?'. For example, "x?"
	 * with a=1 gives "x?a=1", and then b=2 gives "x?a=1&b=2".
	 */
	public static void appendParam(StringBuilder url, String key, String v) {
		if (isNullOrEmptyString(v)) {
			// skip
		} else {
			if (lastChar(url) != '?') {
				url.append("&");
			}
			url.append(key + "=" + org.scribe.utils.OAuthEncoder.encode(v));
		}
	}

	private void putParam(Map<String, Object> m, String k, String v) {
		m.put(k, v);
	}

	private boolean isOAuthProvider(int providerId) {
		return providerId == 1 || providerId == 2 || providerId == 3;
	}

	/**
	 * Each notification from the service locator reloads the list on the UI thread, so account
	 * changes made elsewhere appear without reopening the screen.
	 */
	private void subscribeToAccountChanges() {
		getServiceLocator().subscribe(eventBus, new Completion() {
			@Override
			public void complete() {
				ui(() -> reloadItems());
			}
		});
	}

	/**
	 * Builds a new list each time. The About row always comes first. Then come SaneBox accounts
	 * with their folders, then accounts not linked to SaneBox.
	 */
	private List<ListItem> buildItems() {
		List<ListItem> items = newArrayList();
		{
			ListItem item = new ListItem();
			item.type = ItemType.About;
			items.add(item);
		}

		{
			List<SaneBoxMailboxRow> rows = AppHelper.getCryptoInstance().getMailboxes();
			// Sorting by email before name keeps each address's folders next to each other. The
			// header check below depends on this; without the sort, one email could get several
			// Account headers.
			Comparator comparator = Comparators.combine(SortOrders.byEmail, SortOrders.MAILBOX_BY_NAME);
			sortList(rows, comparator);

			String lastEmail = null;
			boolean enabled = true;
			Set<String> accounts = CommonHelpers.newHashSet();
			for (SaneBoxMailboxRow row : rows) {
				// one account header per email, followed by its folders
				if (notEquals(lastEmail, row.email)) {
					lastEmail = row.email;
					// The Account header and every Folder row under it share this result, so all
					// of an account's folders are disabled when it cannot log in.
					enabled = canLogIn(lastEmail);
					accounts.add(lastEmail);

					ListItem item = new ListItem();
					item.type = ItemType.Account;
					item.row = row;
					item.enabled = enabled;
					items.add(item);
				}

				ListItem item = new ListItem();
				item.type = ItemType.Folder;
				item.row = row;
				item.enabled = enabled;
				items.add(item);
			}

			List<String> notUsed = AccountUtils.getAccountEmails();
			sortList(notUsed, Comparators.STRING_ORDER);
			// An address that has no SaneBox mailbox gets two rows: its title (NonSaneBoxAccount)
			// followed by a clickable SignUpOrLogin row.
			for (String email : notUsed) {
				if (!accounts.contains(email)) {
					boolean allowLogIn = canLogIn(email);
					ListItem termsItem = new ListItem();
					termsItem.type = ItemType.NonSaneBoxAccount;
					termsItem.accountEmail = email;
					termsItem.enabled = allowLogIn;
					items.add(termsItem);
					ListItem item = new ListItem();
					item.type = ItemType.SignUpOrLogin;
					item.accountEmail = email;
					item.enabled = allowLogIn;
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Returns false when the address has no provider settings. Token-based accounts pass only for
	 * OAuth provider ids 1 to 3. All others pass only if their protocol is IMAP.
	 */
	private boolean canLogIn(String email) {
		ProviderSettings settings = AppHelper.getProviderSettings(email);
		if (settings == null) {
			return false;
		}

		if (settings.isAuthToken) {
			int id = settings.oauthProviderId;
			return isOAuthProvider(id);
		} else {
			return isProtocolSupported(settings.protocol);
		}
	}

	private boolean isProtocolSupported(String protocolName) {
		return AccountTypes.isImap(protocolName);
	}

	private void startOAuth() {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 5);
		OAuthFlow.forType(2).start(this, extras, 43);
	}

	/**
	 * The HTTP post in requestAuthorization blocks, so it runs off the UI thread. That method then
	 * switches back with ui() to open the flow.
	 */
	private void logInAsync(final String email) {
		thread(() -> requestAuthorization(email));
	}

	private void refreshAsync() {
		thread(() -> refresh());
	}

	/**
	 * Runs on a background thread. A failed sync is shown on the UI thread, and the list is
	 * reloaded on both success and failure.
	 */
	private void refresh() {
		try {
			toast(Strings.translate("Refreshing..."));
			SaneBoxHelper.syncAllLogins();
			toast(Strings.done());
		} catch (Exception e) {
			ui(() -> ErrorActivity.show(getSelf(), e));
		}

		ui(() -> reloadItems());
	}

	/**
	 * Tinted once with the theme color and cached. Later binds reuse the same drawable instead of
	 * tinting again for every folder row.
	 */
	private Drawable getFolderIcon() {
		if (folderIcon == null) {
			int color = getThemeColor();
			folderIcon = AppHelper.tintDrawable(getFolderIconId(), color);
		}
		return folderIcon;
	}

	private int getThemeColor() {
		return AppHelper.getThemeColor(this);
	}

	private Drawable getAccountIcon() {
		return getAppDrawable(getAccountIconId());
	}

	private int getFolderIconId() {
		return R.drawable.ic_folder_outline_black_18dp;
	}

	private int getAccountIconId() {
		return R.drawable.ic_stat_action_account_circle;
	}

	/**
	 * Builds a row: a vertical container tagged with the ViewHolder, holding a RelativeLayout with
	 * icon, text and overflow button. bindView reads the holder back through the tag, so the tag
	 * must be set here.
	 */
	protected View newView(final Context context, Object o, int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		LayoutBuilder container = wrap(new LinearLayout(context)) //
		.orientation(LinearLayout.VERTICAL) //
		.tag(holder);

		holder.views.root = new RelativeLayout(context);
		LayoutBuilder root = addChild(container, holder.views.root) //
		.id(R.id.id1) //
		.matchWidthWrapHeight();

		holder.views.overflow = new View(context);
		LayoutBuilder overflow = addChild(root, holder.views.overflow); //
		overflow.setWidth(AppHelper.rowHeight);
		overflow.setHeight(AppHelper.rowHeight);
		overflow.addSingleRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		overflow.id(R.id.overflow);
		overflow.alignWithParent();
		overflow.background(UiHelper.createToolbarBackground(context));

		holder.views.icon = new ImageView(context);
		LayoutBuilder icon = addToGroup(holder.views.root, holder.views.icon) //
		.id(R.id.icon) //
		.addSingleRule(RelativeLayout.ALIGN_PARENT_LEFT) //
		.setWidth(AppHelper.iconWidth) //
		.setHeight(AppHelper.rowHeight) //
		.scaleType(ImageView.ScaleType.CENTER_INSIDE) //
		.addSingleRule(RelativeLayout.CENTER_VERTICAL) //
		.alignWithParent() //
		.rightMargin(AppHelper.spacing) //
		;

		holder.views.text = new TextView(context);
		// The text sits right of the icon and left of the overflow. alignWithParent lets it
		// stretch to the parent edge when bindView sets either of those views to GONE.
		LayoutBuilder text = addChild(root, holder.views.text) //
		.setWidth(ViewGroup.LayoutParams.MATCH_PARENT) //
		.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT) //
		.paddingTop(AppHelper.spacing) //
		.paddingBottom(AppHelper.spacing) //
		.minHeight(AppHelper.rowHeight) //
		.gravity(Gravity.CENTER_VERTICAL) //
		.id(R.id.text) //
		.addRule(RelativeLayout.RIGHT_OF, R.id.icon) //
		.addRule(RelativeLayout.LEFT_OF, R.id.overflow) //
		.alignWithParent();

		return container.getView();
	}

	/**
	 * Disabled rows are ignored. Only LogIn and SignUpOrLogin rows react to a tap, and the sign-up
	 * path starts the network request in the background.
	 */
	protected void onItemClicked(int position) {
		ListItem item = items.get(position);
		if (item.enabled) {
			if (item.type == ItemType.LogIn) {
				startOAuth();
			} else if (item.type == ItemType.SignUpOrLogin) {
				logInAsync(item.accountEmail);
			}
		}
	}

	protected boolean onItemLongClicked(View itemView, int position) {
		return false;
	}

	/**
	 * Starts from defaults and changes only what each row type needs. The Account type is the only
	 * one that shows the overflow button, and About is the only one that hides the icon.
	 */
	protected void bindView(View view, Object o, int position) {
		ViewHolder holder = (ViewHolder) getTagValue(view);
		ViewHolder.HolderViews views = holder.views;

		ListItem item = (ListItem) cast(o);

		String text = null;
		Drawable icon = null;
		int iconMargin = 0;
		boolean enabled = true;
		int overflowVisible = View.GONE;
		int iconVisible = View.VISIBLE;
		
		if (item.type == ItemType.LogIn) {
			text = Strings.translate("Log In");
		} else if (item.type == ItemType.Account) {
			overflowVisible = View.VISIBLE;
			text = ((SaneBoxMailboxRow) cast(item.row)).email;
			text = toUpperCase(text);
			icon = getAccountIcon();
		} else if (item.type == ItemType.Folder) {
			SaneBoxMailboxRow mailbox = (SaneBoxMailboxRow) cast(item.row);
			text = mailbox.name;
			icon = getFolderIcon();
			iconMargin = AppHelper.margin;
			// Folder text is disabled if either the mailbox itself is disabled or its account
			// cannot log in, because of the check that follows.
			enabled = mailbox.enabled;
		} else if (item.type == ItemType.NonSaneBoxAccount) {
			text = item.accountEmail;
			text = toUpperCase(text);
			icon = getAccountIcon();
		} else if (item.type == ItemType.SignUpOrLogin) {
			text = Strings.translate("Log In/Sign Up");
		} else if (item.type == ItemType.About) {
			iconVisible = View.GONE;
			text = Strings.translate("Clean up your inbox in minutes!\n\nSaneBox learns what email is important to you and filters out what isn't \u00e2\u20ac\u201d saving you from endless interruptions, so you can focus on what matters.\n\nClaim your 14-day free trial today");
		}

		enabled = !item.enabled ? false : enabled;

		wrap(views.icon) //
		.leftMargin(iconMargin) //
		.imageDrawable(icon) //
		.visibility(iconVisible) //
		;
		wrap(views.text) //
		.enabled(enabled) //
		.text(text) //
		;
		wrap(views.overflow) //
		.visibility(overflowVisible) //
		;

		// Rows are recycled, so the listener is set again on every bind. This way it captures the
		// item now shown, not the one from an earlier bind.
		views.overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View itemView) {
				showItemMenu(itemView, item);
			}
		});
	}

	/**
	 * The popup has a single "Log out" entry, id 171. Choosing it goes to the confirmation dialog
	 * and does not delete anything directly.
	 */
	private void showItemMenu(View anchor, ListItem item) {
		List<MenuItem2> menu = newArrayList();
		menu.add(AppHelper.newMenuItem(171, Strings.translate("Log out")));

		AppHelper.showPopupMenu(anchor, menu, new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item2) {
				if (item2.getItemId() == 171) {
					confirmDisableAccount(item);
				}
				return true;
			}
		});
	}

	/**
	 * One SaneBox login can cover several addresses. The dialog therefore lists every stored
	 * mailbox email with the same loginId, with repeats removed by the set. For example, two
	 * addresses a and b give " - a\n - b". Confirming deletes the whole login and reloads the
	 * list.
	 */
	private void confirmDisableAccount(ListItem item) {
		SaneBoxMailboxRow folder = (SaneBoxMailboxRow) cast(item.row);

		Set<String> emails = CommonHelpers.newHashSet();

		List<SaneBoxMailboxRow> logins = AppHelper.getCryptoInstance().getMailboxes();
		for (SaneBoxMailboxRow row : logins) {
			if (row.loginId == folder.loginId) {
				emails.add(row.email);
			}
		}

		String stringOfEmails = "";
		for (String email : emails) {
			if (isNotNullOrEmpty(stringOfEmails)) {
				stringOfEmails += "\n";
			}
			stringOfEmails += String.format(" - %s", email);
		}

		String s = Strings.translate("SaneBox will be disabled for the following mail account(s):\n\n%s");
		String message = String.format(s, stringOfEmails);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				SaneBoxHelper.deleteLogin(folder.loginId);
				reloadItems();
			}
		};

		AppHelper.showConfirmDialog(getContext(), message, runnable, UiDefaults.EMPTY_RUNNABLE);
	}

	// Posts the account to the authorization endpoint; a 200 page or a redirect is then opened in the OAuth flow.
	protected void requestAuthorization(final String email) {
		// Token accounts with provider ids 1, 2 or 3 map to named account types. Every other
		// account is sent as "IMAP", together with its server details.
		ProviderSettings settings = AppHelper.getProviderInfo(email).incoming;

		String requestedAccountType;
		{
			if (settings.isAuthToken) {
				if (settings.oauthProviderId == 1) {
					requestedAccountType = "Gmail";
				} else if (settings.oauthProviderId == 2) {
					requestedAccountType = "Outlook.com";
				} else if (settings.oauthProviderId == 3) {
					requestedAccountType = "Yahoo Mail OAuth";
				} else {
					requestedAccountType = "IMAP";
				}
			} else {
				requestedAccountType = "IMAP";
			}
		}

		String appId = "YOUR_SANEBOX_CLIENT_ID";
		{
			Map<String, Object> fields = newHashMap();
			putParam(fields, "client_id", appId);
			putParam(fields, "redirect_uri", "elmelia://oauth_callback");
			putParam(fields, "response_type", "code");
			putParam(fields, "email", email);
			putParam(fields, "account_type", requestedAccountType);

			if (equalsNullable(requestedAccountType, "IMAP")) {
				String host = settings.host;
				String port = stringOf(settings.port);
				String usessl = getSslFlag(settings);
				putParam(fields, "host", host);
				putParam(fields, "port", port);
				putParam(fields, "usessl", usessl);
				putParam(fields, "first_name", "John");
				putParam(fields, "last_name", "Smith");
				{
					String name = AppHelper.getLoginName(email, settings);
					putParam(fields, "username", name);
				}
				// Only a non-token account reaches this point with its password. A token account
				// that fell back to IMAP throws here, and the catch below shows the exception.
				if (settings.isAuthToken) {
					throw new RuntimeException("Aol is not supported");
				} else {
					putParam(fields, "password", settings.password);
				}
			}

			final String url = org.scribe.builder.api.SaneBoxApi.url("/api/oauth/authorize/account");

			HttpResponse response = null;
			try {
				response = HttpUtils.postForResponse(url, fields);
				final StatusLine status = response.getStatusLine();

				if (status.getStatusCode() == 200) {
					final String body = readBody(response);
					final ArrayList<String> cookies = new ArrayList<String>();
					for (Header header : response.getHeaders("Set-Cookie")) {
						cookies.add(header.getValue());
					}

					ui(() -> openOAuthWebView(url, body, cookies));
				} else if (status.getStatusCode() / 100 == 3) {
					Header header = response.getLastHeader("Location");
					String urlToOpen = header.getValue();
					ui(() -> openRedirect(urlToOpen));
				} else {
					// If the error body cannot be read, it is left null, so the status line is
					// still reported.
					String body = null;
					try {
						body = readBody(response);
					} catch (Exception e) {
					}
					throw new RuntimeException(String.format("%s (%s)", status, body));
				}
			} catch (Exception e) {
				ErrorActivity.show(getContext(), e);
			}
		}
	}

	/**
	 * Hands the page body and its Set-Cookie values to the OAuth flow. The page is then shown with
	 * the session the server began. Request code 43 brings control back to onActivityResult.
	 */
	protected void openOAuthWebView(String url, String body, ArrayList<String> cookies) {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 5);
		extras.putString("Url", url);
		extras.putString("UrlContent", body);
		extras.putStringArrayList("Cookie", cookies);
		OAuthFlow.forType(2).start(this, extras, 43);
	}

	/**
	 * Replaces both the field and the adapter's list, so positions passed to onItemClicked match
	 * the rows on screen. It also rebuilds the options menu.
	 */
	protected void reloadItems() {
		items = buildItems();
		adapter.setItems(items);

		invalidateOptionsMenu();
	}

	protected void openRedirect(String urlToOpen) {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 5);
		extras.putString("RedirectUrl", urlToOpen);
		OAuthFlow.forType(2).start(this, extras, 43);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every flow started here uses code 43. The list is reloaded whatever the result code is,
		// so an account linked or cancelled in the flow shows its current state.
		if (requestCode == 43) {
			reloadItems();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrashReport.sendSavedReport(this);

		prefs = UiHelper.getIconTheme(this);

		LayoutBuilder root = wrap(new LinearLayout(this)) //
		.orientation(LinearLayout.VERTICAL)//
		;
		setContentViewFrom(this, root);

		LayoutBuilder listLayout = addChild(root, listView = new ListView(this));
		listLayout //
		.matchBoth() //
		.paddingAll(AppHelper.margin) //
		.paddingTop(0) //
		;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return onItemLongClicked(view, position);
			}

		});

		// The adapter forwards view creation and binding to this activity's newView and bindView.
		adapter = new TextItemAdapter(this) {
			@Override
			protected View createTextView(Context context, Object item, int position, ViewGroup parent) {
				return getSelf().newView(context, item, position, parent);
			}

			@Override
			protected void bindTextView(View view, Object item, int position) {
				getSelf().bindView(view, item, position);
			}
		};
		listView.setAdapter(adapter);

		// The adapter must exist before reloadItems, because reloadItems calls adapter.setItems.
		subscribeToAccountChanges();

		reloadItems();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The ids 16 and 172 must match the ones added in onPrepareOptionsMenu.
		if (id == 16) {
			refreshAsync();
		} else if (id == 172) {
			startOAuth();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first, so each invalidateOptionsMenu from reloadItems rebuilds the
		// two entries instead of adding them again.
		menu.clear();
		int id;
		id = 16;
		addMenuItem(menu, id, Strings.refresh(), prefs.refreshIcon, MenuItem.SHOW_AS_ACTION_ALWAYS);
		id = 172;
		addMenuItem(menu, id, Strings.translate("Log In"), -1, MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onPrepareOptionsMenu(menu);
	}
}
