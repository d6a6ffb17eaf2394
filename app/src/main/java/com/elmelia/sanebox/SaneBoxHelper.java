/*
 * Client for the SaneBox web API and for the login and mailbox rows stored locally. fetchMailboxes
 * reads accounts and mailboxes with a bearer token, refreshing and saving the login's tokens once
 * on a 401, then adds derived folders. syncLogins gathers these rows for every stored login and
 * hands them to setMailboxes in a single call. The other helpers build a menu from mailbox rows,
 * map an email back to its login, pass a picked path to a callback and load an authorized page in
 * a WebView.
 */
package com.elmelia.sanebox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.json.util.JsonUtils;
import com.jalnetor.support.HttpUtils;
import com.elmelia.activity.menu.MessageMenuFlags;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.oauth.OAuthTokens;

import java.util.List;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.StatusLine;
import my.apache.http.auth.AuthenticationException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.utils.URIBuilder;
import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

import org.scribe.model.Token;

public class SaneBoxHelper {
	/**
	 * Empty private subclass, used here only to reach HttpUtils' static createClient.
	 */
	private static class HttpClientFactory extends HttpUtils {
	}

	/**
	 * Derives a row by replacing every SaneLater in name and path with feature, e.g.
	 * Inbox/SaneLater becomes Inbox/SaneArchive; the row is enabled, has no feature and cannot be
	 * moved to.
	 */
	private static SaneBoxMailboxRow createSaneFolder(SaneBoxMailboxRow folder, String feature, String key) {
		SaneBoxMailboxRow saneFolder = new SaneBoxMailboxRow();
		saneFolder.email = folder.email;
		saneFolder.enabled = true;
		saneFolder.feature = null;
		saneFolder.name = folder.name.replace("SaneLater", feature);
		saneFolder.path = folder.path.replace("SaneLater", feature);
		saneFolder.canMoveTo = false;
		return saneFolder;
	}

	public static List<MenuItem2> buildFolderMenu(MessageMenuFlags flags) {
		List<MenuItem2> menuItems = CommonHelpers.newArrayList();

		// Item ids start at 130 and the loop breaks after adding id 170, so at most 41 items are
		// built.
		int base = 130;

		List<SaneBoxMailboxRow> folders = flags.getMailboxRows();

		for (SaneBoxMailboxRow folder : folders) {
			MenuItem2 menuItem = AppHelper.newMenuItem(base, folder.name);
			menuItem.intent = new Intent();
			menuItem.intent.putExtra("Path", folder.path);
			menuItems.add(menuItem);

			base++;
			if (base > 170) {
				break;
			}
		}

		return menuItems;
	}

	public static List<SaneBoxMailboxRow> fetchMailboxes(SaneBoxLoginRow sanebox) throws Exception, JSONException {
		JSONArray user;

		String accessToken = sanebox.accessToken;
		try {
			user = fetchUser(accessToken);
		} catch (AuthenticationException e) {
			{
				// refresh token
				String refreshToken = sanebox.refreshToken;
				// New tokens are written onto the row and saved before the retry, so later calls
				// use them.
				Token token = OAuthTokens.refresh(5, accessToken, refreshToken);
				sanebox.accessToken = OAuthTokens.getAccessToken(token);
				sanebox.refreshToken = OAuthTokens.getRefreshToken(token);
			}

			{
				// persist
				sanebox.save();
			}

			// retry
			accessToken = sanebox.accessToken;
			// Only one retry: a second 401 escapes to the caller as AuthenticationException.
			user = fetchUser(accessToken);
		}

		List<SaneBoxMailboxRow> folders = CommonHelpers.newArrayList();

		// Expects an array of accounts, each with an email and a mailboxes array; every mailbox
		// becomes one row tagged with its account's email.
		for (JSONObject i : com.elmelia.helpers.JsonUtils.iterate(user)) {
			JSONObject jaccount = i;

			String email = JsonUtils.getString(jaccount, "email");

			JSONArray jfolders = JsonUtils.getJSONArray(jaccount, "mailboxes");

			for (JSONObject j : com.elmelia.helpers.JsonUtils.iterate(jfolders)) {
				JSONObject jfolder = j;

				SaneBoxMailboxRow folder = new SaneBoxMailboxRow();
				folder.email = email;
				folder.feature = JsonUtils.getString(jfolder, "feature");
				folder.name = JsonUtils.getString(jfolder, "name");
				folder.path = JsonUtils.getString(jfolder, "path");
				// Passes the new row's own default as the fallback when enabled is missing.
				folder.enabled = JsonUtils.getBooleanOrDefault(jfolder, "enabled", folder.enabled);
				folder.description = JsonUtils.getString(jfolder, "description");

				folders.add(folder);
			}
		}

		List<SaneBoxMailboxRow> saneFolders = CommonHelpers.newArrayList();

		// Only the first folder whose feature is someday is examined, and the break ends the scan
		// whatever its name holds, so at most three derived folders are added.
		for (SaneBoxMailboxRow folder : folders) {
			if (CommonHelpers.equalsNullable(folder.feature, "someday")) {
				if (folder.name.indexOf("SaneLater") != -1) {
					saneFolders.add(createSaneFolder(folder, "SaneArchive", "saneArchive"));
					saneFolders.add(createSaneFolder(folder, "SaneNoReplies", "saneNoReplies"));
					saneFolders.add(createSaneFolder(folder, "SaneNoSpam", "saneNoSpam"));
				} else {
					Track.me("Warning", "Unexpected SaneLater folder name: '%s', '%s', '%s'", folder.name, folder.path, folder.email);
				}
				break;
			}
		}

		folders.addAll(saneFolders);

		// Every row, derived ones included, gets this login's id, which findLoginByEmail later
		// reads.
		for (SaneBoxMailboxRow folder : folders) {
			folder.loginId = sanebox.id;
		}

		return folders;
	}

	public static JSONArray fetchUser(String accessToken) throws Exception {
		HttpClient client = HttpClientFactory.createClient();
		URIBuilder builder = new URIBuilder(buildApiUrl("/api/v2/user.json"));
		HttpGet request = new HttpGet(builder.build());
		request.setHeader("Authorization", bearerHeader(accessToken));

		HttpResponse response = client.execute(request);

		StatusLine statusLine = response.getStatusLine();
		String strResult = HttpUtils.readString(response, "utf-8");

		// Only 401 is special-cased; any other status still has its body parsed as a JSON array,
		// which throws JSONException when the body is not one.
		if (statusLine.getStatusCode() == 401) {
			throw new AuthenticationException();
		}

		return new JSONArray(strResult);
	}

	public static void syncAllLogins() throws Exception {
		List<SaneBoxLoginRow> logins = AppHelper.getCryptoInstance().getLogins();
		syncLogins(logins);
	}

	public static void deleteLogin(int loginId) {
		AppHelper.getCryptoInstance().deleteLogin(loginId);
	}


	/**
	 * Reads the Path extra that buildFolderMenu puts on each menu intent and passes it, with
	 * oldPath, to the callback.
	 */
	public static void deliverPickedPath(int requestCode, String refId, String[] oldPath, FolderCallback callback, Intent data) {
		String folder = data.getStringExtra("Path");

		callback.onFolderPicked(oldPath, folder);
	}

	public static void loadPage(WebView webView, ProgressBar progressBar, String url, String accessToken) {
		Map<String, String> headers = CommonHelpers.newMap();
		headers.put("Authorization", bearerHeader(accessToken));

		// With a WebViewClient set, links that shouldOverrideUrlLoading does not claim load inside
		// this WebView rather than in another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				return super.shouldOverrideUrlLoading(view, newUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// A null progressBar is allowed and skips progress display; otherwise progress starts at a
		// random value from 0 to 9.
		if (progressBar != null) {
			WebViewUtils.attachProgressBar(webView, progressBar);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(AppHelper.random.nextInt(10));
		}

		WebViewUtils.setBlockNetwork(webView, false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url, headers);
	}

	private static void syncLogins(List<SaneBoxLoginRow> logins) throws Exception {
		List<SaneBoxMailboxRow> folders = CommonHelpers.newArrayList();

		for (SaneBoxLoginRow i : logins) {
			SaneBoxLoginRow sanebox = i;

			// Logins are fetched one at a time, so an exception from any of them aborts the sync
			// before setMailboxes runs.
			List<SaneBoxMailboxRow> items = fetchMailboxes(sanebox);
			folders.addAll(items);
		}
		AppHelper.getCryptoInstance().setMailboxes(folders);
	}

	public static String bearerHeader(String accessToken) {
		return String.format("Bearer %s", accessToken);
	}

	public static SaneBoxLoginRow findLoginByEmail(String email) {
		List<SaneBoxMailboxRow> folders = AppHelper.getCryptoInstance().getMailboxes();

		// The last matching mailbox wins, compared case-insensitively; with no match loginId stays
		// -1 and the id lookup runs with that value.
		int loginId = -1;
		for (SaneBoxMailboxRow i : folders) {
			SaneBoxMailboxRow folder = i;
			if (CommonHelpers.equalsIgnoreCase(folder.email, email)) {
				loginId = folder.loginId;
			}
		}

		return CommonHelpers.cast(AppHelper.selectItems(AppHelper.getCryptoInstance().getLogins(), "id", loginId));
	}

	private static String buildApiUrl(String path) {
		// Strips every leading slash, e.g. /api/v2/user.json becomes api/v2/user.json, before it
		// is appended to the base URL.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}

		// The SaneBox server is the one the "sanebox.url" setting names, SaneBox's own by default.
		return System.getProperty("sanebox.url", "https://www.sanebox.com/") + path;
	}
}
