/*
 * Runs an OAuth login inside an activity. onCreate reads the launch extras into LoginState,
 * resolves the facade, account store, provider and scribe service, and builds a layout with a thin
 * progress view above a WebView. On the first resume it builds the authorization URL and opens it
 * in either a Chrome Custom Tab (for some provider ids, when a suitable browser package exists) or
 * the embedded WebView. The callback reaches processRedirect on a background thread, either from
 * the WebView's URL interception or from a new intent carrying a "RedirectIntent" extra; it turns
 * the callback into a token and hands it to saveAccount, which saves or updates the account
 * through the store. Success, error dialogs and the error screen end by relaunching this activity
 * class with a "Terminate" extra that makes the receiving instance finish.
 */
package com.elmelia.oauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsSession;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Charsets;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.BugReportCollector;
import com.jalnetor.errors.CrashReport;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.mbox.MboxUtils;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.utils.URIBuilder;
import my.apache.http.entity.ContentType;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.params.BasicHttpParams;
import my.org.json.JSONObject;

import org.scribe.exceptions.OAuthErrorException;

@SuppressLint("InlinedApi")
public class OAuthLoginActivityBase extends MyActivity {

	/**
	 * Created in onCreate and hidden once the callback URL is intercepted.
	 */
	private WebView webView;
	private org.scribe.oauth.OAuthService oauthService;
	private AccountStore accountStore;
	private OAuthFacade sessionHolder;
	/**
	 * Set in onCreate only when the login goes on; supplies the service, the callback URL and the
	 * email lookup.
	 */
	private OAuthProvider authProvider;
	/**
	 * Always null: the flow uses no request token, both when building the authorization URL and
	 * when trading the code for an access token.
	 */
	private static final org.scribe.model.Token noRequestToken = null;
	private LoginState loginState = new LoginState();
	/**
	 * Kept so onDestroy can unbind the Custom Tabs service bound in startChromeLogin.
	 */
	private org.chromium.customtabsclient.shared.ServiceConnection customTabsConnection;
	private org.chromium.customtabsclient.shared.ServiceConnectionCallback customTabsCallback;
	private static final String HTML_MIME_TYPE = "text/html";
	/**
	 * Counts onResume calls; only the first resume of a fresh start, with no new intent, begins
	 * the login.
	 */
	private int resumeCount;
	/**
	 * Latest intent from onNewIntent, handled and cleared by onResume.
	 */
	private Intent newIntent;
	/**
	 * Non-null when the activity was recreated; onResume then finishes instead of starting another
	 * login.
	 */
	private Object savedInstanceState;
	/**
	 * Shared by background work and WebView page events to drive the progress view at the top of
	 * the layout.
	 */
	private PageLoadProgress pageLoadLock = new PageLoadProgress(this);
	private ServiceConnection serviceConnection;

	private String buildAuthorizationUrl(org.scribe.oauth.OAuthService service, org.scribe.model.Token requestToken) {
		String url = service.getAuthorizationUrl(requestToken);

		String email = null;

		if (CommonHelpers.isNotNullOrEmpty(loginState.editEmail)) {
			email = loginState.editEmail;
		} else if (CommonHelpers.isNotNullOrEmpty(loginState.yahooEmail)) {
			email = loginState.yahooEmail;
		}

		if (CommonHelpers.isNotNullOrEmpty(email)) {
			url = url + "&login_hint=" + Uri.encode(email, "@");
		}

		return url;
	}

	/**
	 * Uses the charset parameter of the Content-Type header, falling back to Charsets.DEFAULT when
	 * the header is absent or names no charset; "application/json; charset=UTF-8" yields UTF-8,
	 * plain "application/json" the default.
	 */
	private static Charset parseCharset(Header contentType) {
		if (contentType != null) {
			ContentType parsed = ContentType.parse(contentType.getValue());
			Charset charset = parsed.getCharset();
			if (charset != null) {
				return charset;
			}
		}
		return Charsets.DEFAULT;
	}

	/**
	 * Decodes the whole body with the header's charset and parses it as one JSON object; the
	 * stream is closed even when reading or parsing throws.
	 */
	public static JSONObject readJson(HttpEntity entity) throws Exception {
		Charset charset = parseCharset(entity.getContentType());
		InputStream content = entity.getContent();
		try {

			String text = IoUtils.readText(content, charset);
			return new JSONObject(text);
		} finally {
			content.close();
		}
	}

	/********************************************************************* Common *********************************************************************/
	private void finishWithResult(final int resultCode) {
		// Posted to the UI thread because processRedirect reaches it from background work. After
		// setting the result it starts this same activity class with CLEAR_TOP and NEW_TASK and
		// the Terminate extra, which makes handleIntent finish the instance that receives it.
		ui(new Runnable() {

			@Override
			public void run() {
				setResult(resultCode);

				Class<?> activityClass = OAuthLoginActivityBase.this.getActivity().getClass();
				Context context = OAuthLoginActivityBase.this.getContext();
				Intent newIntent = new Intent(context, activityClass);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newIntent.putExtra("Terminate", true);
				context.startActivity(newIntent);
			}
		});
	}

	/********************************************************************* Chrome *********************************************************************/
	private void launchCustomTab(CustomTabsClient customTabsClient, String chromePackageName, Uri uri) {
		// Runs once the Custom Tabs service connects: opens a session whose callback only logs
		// navigation events, then launches the authorization URI.
		log("onClientReady()");

		CustomTabsSession customTabsSession = customTabsClient.newSession(new CustomTabsCallback() {
			@Override
			public void onNavigationEvent(int navigationEvent, Bundle extras) {
				log("onNavigationEvent(navigationEvent = %s, extras)", navigationEvent);
				DebugDumper.logBundle(extras, "OAuth");
			}
		});

		CustomTabsIntent intent = new CustomTabsIntent.Builder(customTabsSession).build();

		// Pins the tab to the package that was bound, not to whichever browser would resolve the
		// VIEW intent.
		intent.intent.setPackage(chromePackageName);
		intent.launchUrl(getContext(), uri);
	}

	private void log(String format, Object... args) {
		Track.me("OAuth", "[OAuthLoginActivity] " + format, args);
	}

	/**
	 * The page's progress bar stays up while work runs, on any thread.
	 */
	private void showProgress() {
		pageLoadLock.beginWork();
	}

	/**
	 * Pairs with showProgress; each beginWork needs one endWork or the progress view stays up.
	 */
	private void hideProgress() {
		pageLoadLock.endWork();
	}

	/**
	 * Copies the launch extras into loginState; missing ints become -1 and missing strings null.
	 * An absent cookie list becomes an empty list, so loginInWebView can iterate it without a null
	 * check.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		loginState.facadeId = intent.getIntExtra("OAuthFacadeId", -1);
		loginState.providerId = intent.getIntExtra("OAuthProviderId", -1);
		loginState.editEmail = intent.getStringExtra("EditEmail");
		loginState.yahooEmail = intent.getStringExtra("YahooEmail");
		loginState.url = intent.getStringExtra("Url");
		loginState.urlContent = intent.getStringExtra("UrlContent");
		loginState.redirectUrl = intent.getStringExtra("RedirectUrl");
		loginState.cookies = intent.getStringArrayListExtra("Cookie");

		if (loginState.cookies == null) {
			loginState.cookies = CommonHelpers.newArrayList();
		}
	}

	/**
	 * Builds the dialog inside ui(...) because saveAccount calls this from a background thread;
	 * dismissing the dialog ends the login with RESULT_CANCELED.
	 */
	private void showErrorDialog(final String format, final Object... args) {
		ui(new Runnable() {

			@Override
			public void run() {
				Runnable posButtonAction = new Runnable() {

					@Override
					public void run() {
						finishWithResult(Activity.RESULT_CANCELED);
					}
				};
				accountStore.showMessage(getContext(), String.format(format, args), posButtonAction);
			}
		});

	}

	/**
	 * Probes the Custom Tabs service of the given package: checks that it resolves, starts it and
	 * binds with auto-create, logging each result. The connection callbacks only log, and nothing
	 * here opens the URL.
	 */
	private void loginWithChromeCustomTabs(final org.scribe.oauth.OAuthService service, String url, final String chromePackageName) {
		log("web_in_chrome()");

		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder b) {
				log("onServiceConnected()");
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				log("onServiceDisconnected()");
			}
		};

		PackageManager packageManager = CommonHelpers.getAppPackageManager();
		Intent serviceIntent = new Intent();
		serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
		serviceIntent.setPackage(chromePackageName);

		boolean resolveService = packageManager.resolveService(serviceIntent, 0) != null;
		log("resolveService() = %s", resolveService);

		Context context = getContext();

		Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
		intent.setPackage(chromePackageName);

		ComponentName service2 = context.startService(intent);
		log("startService() = %s", service2);
		if (service2 != null) {
			log(" \\-> getClassName() = %s", service2.getClassName());
			log(" \\-> getPackageName() = %s", service2.getPackageName());
			log(" \\-> describeContents() = %s", service2.describeContents());
		}

		boolean b = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
		log("bindCustomTabsService() = %s", b);

	}

	private void saveAccount(org.scribe.oauth.OAuthService service, org.scribe.model.Token accessToken) throws Exception {
		String email = null;

		if (CommonHelpers.isNotNullOrEmpty(loginState.yahooEmail)) {
			email = loginState.yahooEmail;
		} else {
			email = authProvider.getEmail(service, accessToken);
		}

		if (CommonHelpers.isNotNullOrEmpty(loginState.editEmail)) {

			if (!CommonHelpers.equalsIgnoreCase(email, loginState.editEmail)) {
				showErrorDialog("ERROR: You signed with wrong account. Expected '%s', but was '%s'.", loginState.editEmail, email);
			} else {

				accountStore.updateAccount(loginState.editEmail, accessToken);
				finishWithResult(Activity.RESULT_OK);
			}

		} else {

			if (accountStore.canHandle(loginState.providerId, email)) {
				showErrorDialog("ERROR: This account already was added.");
			} else {
				accountStore.saveAccount(loginState.providerId, email, accessToken);
				toast("Successfully added account.");

				finishWithResult(Activity.RESULT_OK);
			}
		}
	}

	/**
	 * A fresh client with default parameters for each fetchJson call.
	 */
	private HttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		return new DefaultHttpClient(params);
	}

	/**
	 * Diagnostic only. Logs the default handler for an http VIEW intent and, for each activity
	 * able to open it, app and package details and whether its package offers the Custom Tabs
	 * service. A missing package is tracked and logged rather than thrown.
	 */
	private void logBrowserInfo() {
		log("experiment01 / 1");

		PackageManager packageManager = getContext().getPackageManager();

		// Any http URL serves to find which apps act as browsers; this one is only resolved, never
		// loaded.
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
		ResolveInfo resolveInfo = packageManager.resolveActivity(browserIntent, 0);

		log("experiment01 / 2");
		if (resolveInfo != null) {
			log("experiment01 / 3");
			log("experiment01 / 3 / %s", resolveInfo.activityInfo.packageName);
		}

		List<ResolveInfo> targetedShareIntents = packageManager.queryIntentActivities(browserIntent, 0);

		List<String> supportedPackages = new ArrayList<>();
		log("experiment01 / 4 / activities / %s", CommonHelpers.sizeOf(targetedShareIntents));

		log("--");

		for (ResolveInfo info : targetedShareIntents) {
			log("experiment01 / 4 / activities / packageName = %s", info.activityInfo.packageName);
			log("experiment01 / 4 / activities / name = %s", info.activityInfo.name);
			log("experiment01 / 4 / activities / targetActivity = %s", info.activityInfo.targetActivity);

			ApplicationInfo appInfo = info.activityInfo.applicationInfo;

			log("experiment01 / 4 / activities / appInfo / name = %s", appInfo.name);
			log("experiment01 / 4 / activities / appInfo / packageName= %s", appInfo.packageName);
			log("experiment01 / 4 / activities / appInfo / processName = %s", appInfo.processName);
			log("experiment01 / 4 / activities / appInfo / targetSdkVersion = %s", appInfo.targetSdkVersion);
			log("experiment01 / 4 / activities / appInfo / sourceDir = %s", appInfo.sourceDir);
			log("experiment01 / 4 / activities / appInfo / nonLocalizedLabel = %s", appInfo.nonLocalizedLabel);

			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
				log("experiment01 / 4 / activities / packageInfo / versionName = %s", packageInfo.versionName);
				log("experiment01 / 4 / activities / packageInfo / versionCode = %s", packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				Track.it(e);
				log("experiment01 / 4 / activities / packageInfo / %s", e.getMessage());
			}

			// Checks whether this browser offers the Custom Tabs service
			Intent mCustomTabsServiceIntent = new Intent();
			mCustomTabsServiceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
			mCustomTabsServiceIntent.setPackage(info.activityInfo.packageName);
			if (packageManager.resolveService(mCustomTabsServiceIntent, 0) != null) {
				log("experiment01 / Service resolved");
				supportedPackages.add(info.activityInfo.packageName);
			} else {
				log("experiment01 / Service NOT resolved");
			}

			log("--");
		}
	}

	/**
	 * Lets the anonymous inner classes reach this instance.
	 */
	private OAuthLoginActivityBase getActivity() {
		return this;
	}

	/**
	 * Fills a bug report only to log it as JSON for diagnostics.
	 */
	private void logDeviceInfo() {
		BugReport report = new BugReport();
		BugReportCollector.fill(report, false);
		log("About device");
		log(DebugDumper.objectToJsonString(report));
	}

	/**
	 * True only on Jelly Bean or newer, for provider ids 1 and 6, when no Custom Tabs browser
	 * package is found; those providers are then refused instead of falling back to the WebView.
	 * Below Jelly Bean it always returns false.
	 */
	private boolean canNotContinueWithoutChrome() {
		log("1.1");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			log("1.2");
			if (loginState.providerId == 1 || loginState.providerId == 6) {
				log("1.3");
				if (org.chromium.customtabsclient.shared.CustomTabsHelper.getPackageNameToUse(getContext()) == null) {
					log("1.4");
					return true;
				}
			}
		}

		return false;
	}

	public JSONObject fetchJson(String uri, Map<String, String> parameters, String accessToken) throws Exception {
		HttpClient client = createHttpClient();

		URIBuilder uriBuilder = new URIBuilder(uri);
		for (String name : parameters.keySet()) {
			uriBuilder.addParameter(name, parameters.get(name));
		}
		HttpGet method = new HttpGet(uriBuilder.build());

		method.addHeader("Authorization", String.format("Bearer %s", accessToken));

		HttpResponse response = client.execute(method);
		return readJson(response.getEntity());
	}

	/**
	 * Builds the authorization URL on the calling thread and posts the browser or WebView launch
	 * to the UI thread. The return still runs finally, so progress is hidden as soon as the launch
	 * is posted. A failure while building the URL is tracked and shown on the error screen.
	 */
	protected void startLogin() {
		log("login");

		showProgress();

		try {
			log("OAuth");
			final String url = buildAuthorizationUrl(oauthService, noRequestToken);

			log("Now go and authorize here: %s", url);
			log("Expecting 'contineLogin' after WebView...");

			ui(new Runnable() {

				@Override
				public void run() {
					startWebLogin(oauthService, url);
				}
			});

			return;

		} catch (Exception e) {
			Track.it(e);
			ErrorActivity.show(this, e);
		} finally {
			hideProgress();
		}
	}

	/**
	 * Handles two kinds of new intent. The Terminate relaunch from finishWithResult finishes this
	 * activity. An intent carrying RedirectIntent has that intent's data URI passed to
	 * handleRedirect. Intents with neither are ignored.
	 */
	public void handleIntent(Intent intent) {
		boolean terminate = intent.getBooleanExtra("Terminate", false);
		if (terminate) {
			log("onNewIntent() / terminate");
			finish();
		} else {
			Intent redirectIntent = intent.getParcelableExtra("RedirectIntent");
			if (redirectIntent != null) {
				log("onNewIntent() / redirectIntent / %s", redirectIntent.getData());
				final Uri uri = redirectIntent.getData();
				handleRedirect(uri);
			}
		}
	}

	/**
	 * Moves the token exchange off the UI thread, since processRedirect may call the service to
	 * trade the code over the network.
	 */
	protected void handleRedirect(final Uri uri) {
		Runnable runable = new Runnable() {

			@Override
			public void run() {
				processRedirect(oauthService, uri.toString());
			}
		};

		runInBackground(runable);
	}

	/**
	 * Raises the progress count before the task and lowers it in finally, even if the task throws,
	 * then runs it through thread(...).
	 */
	protected void runInBackground(final Runnable runnable) {
		Runnable threadRun = new Runnable() {

			@Override
			public void run() {
				pageLoadLock.beginWork();
				try {
					runnable.run();
				} finally {
					pageLoadLock.endWork();
				}
			}
		};
		thread(threadRun);
	}

	/********************************************************************* WEB *********************************************************************/
	protected void startWebLogin(final org.scribe.oauth.OAuthService service, String url) {
		// Chooses where the login page opens. On Jelly Bean or newer, for provider ids 1, 5, 6 and
		// 7, a package supporting Custom Tabs gets it. In every other case, including when no such
		// package exists, the embedded WebView is used. For ids 1 and 6, the missing-package case
		// has already been stopped in onCreate.
		log("web()");
		log("web() / 1");
		boolean canUseChromeCustomTabs = false;
		String chromePackageName = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			log("web() / 2");
			if (loginState.providerId == 1 || loginState.providerId == 6 || loginState.providerId == 5 || loginState.providerId == 7) {
				log("web() / 3");
				chromePackageName = org.chromium.customtabsclient.shared.CustomTabsHelper.getPackageNameToUse(getContext());
				log("web() / 3 / %s", chromePackageName);
				canUseChromeCustomTabs = chromePackageName != null;
			}
		}

		if (canUseChromeCustomTabs) {
			log("web() / 4");
			startChromeLogin(service, url, chromePackageName);
		} else {
			log("web() / 5");
			loginInWebView(service, url);
		}
	}

	/**
	 * Binds to the package's Custom Tabs service. The tab opens only from onServiceConnected, so
	 * nothing is shown if the bind does not connect.
	 */
	protected void startChromeLogin(final org.scribe.oauth.OAuthService service, String url, final String chromePackageName) {
		log("web_in_chrome(chromePackageName = %s)", chromePackageName);

		final Uri uri = Uri.parse(url);

		customTabsCallback = new org.chromium.customtabsclient.shared.ServiceConnectionCallback() {

			@Override
			public void onServiceDisconnected() {
				log("onServiceDisconnected");
			}

			@Override
			public void onServiceConnected(CustomTabsClient customTabsClient) {
				log("onServiceConnected");
				launchCustomTab(customTabsClient, chromePackageName, uri);
			}
		};

		customTabsConnection = new org.chromium.customtabsclient.shared.ServiceConnection(customTabsCallback);

		boolean b = CustomTabsClient.bindCustomTabsService(getContext(), chromePackageName, customTabsConnection);
		log("bindCustomTabsService() = %s", b);
	}

	/**
	 * Shows the WebView with JavaScript enabled and watches navigation for the provider's callback
	 * URL. The first page is chosen in this order: the RedirectUrl extra; then UrlContent rendered
	 * with Url as its base after the supplied cookies are set for Url; then the authorization URL.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void loginInWebView(final org.scribe.oauth.OAuthService service, String url) {
		log("web_in_webView()");

		CommonHelpers.showAll(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				log("onPageFinished(%s)", url);
				super.onPageFinished(view, url);
				pageLoadLock.onPageFinished();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				log("onPageStarted(%s)", url);
				super.onPageStarted(view, url, favicon);
				pageLoadLock.onPageStarted();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				log("shouldOverrideUrlLoading(%s)", url);
				if (url.startsWith(authProvider.getCallbackUrl())) {
					CommonHelpers.goneAll(webView);
					runInBackground(new Runnable() {

						@Override
						public void run() {
							processRedirect(service, url);
						}
					});
					// Returning true stops the WebView from loading the callback URL itself.
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		if (CommonHelpers.isNotNullOrEmpty(loginState.redirectUrl)) {
			webView.loadUrl(loginState.redirectUrl);
		} else {
			if (CommonHelpers.isNotNullOrEmpty(loginState.url)) {
				CookieManager cookieManager = CookieManager.getInstance();
				// Drops session cookies, then sets each supplied cookie against Url.
				cookieManager.removeSessionCookie();

				for (String cookie : loginState.cookies) {
					cookieManager.setCookie(loginState.url, cookie);
				}

				// Flushes the cookies through CookieSyncManager before the content loads.
				CookieSyncManager.createInstance(this);
				CookieSyncManager.getInstance().sync();

				webView.loadDataWithBaseURL(loginState.url, loginState.urlContent, HTML_MIME_TYPE, "utf-8", null);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/********************************************************************* Common *********************************************************************/
	protected void processRedirect(final org.scribe.oauth.OAuthService service, String redirectUrl) {
		// Runs on a background thread, and the checks run in order. An error query parameter shows
		// "error (error_description)" and cancels on dismiss. A direct access_token is wrapped in
		// a Token with its expiry date. Otherwise the code parameter is traded with the service
		// for an access token. The resulting token goes to saveAccount. Any exception is tracked
		// and shown on the error screen with request code 2, and onActivityResult then cancels the
		// login.
		log("onRedirect");
		showProgress();

		try {
			Uri callbackUri = Uri.parse(redirectUrl);

			String accessToken = null;
			String secret = null;

			String error = callbackUri.getQueryParameter("error");
			final String error_description = callbackUri.getQueryParameter("error_description");

			if (CommonHelpers.isNotNullOrEmpty(error)) {
				Runnable r = new Runnable() {

					@Override
					public void run() {
						finishWithResult(Activity.RESULT_CANCELED);
					}
				};

				ui(new Runnable() {

					@Override
					public void run() {
						// error=access_denied with error_description=denied shows "access_denied
						// (denied)".
						DialogUtils.showErrorWithAction(getContext(), String.format("%s (%s)", error, error_description), r);
					}
				});
				return;
			}

			String urlString = CommonHelpers.stringOf(callbackUri);

			// VK puts the parameters into the fragment; turn it into a query to read them
			if (StringUtils.startsWith(urlString, "https://oauth.vk.com/blank.html#")) {
				callbackUri = Uri.parse(StringUtils.replace(urlString, "blank.html#", "blank.html?"));
			}

			accessToken = callbackUri.getQueryParameter("access_token");

			String oauthVerifier = callbackUri.getQueryParameter("code");
			org.scribe.model.Token accessToken2 = null;

			if (CommonHelpers.isNotNullOrEmpty(accessToken)) {
				log("Got the Access Token!");
				String expires = callbackUri.getQueryParameter("expires_in");

				callbackUri.getQueryParameter("state");
				Date expirationDate = org.scribe.utils.ExpiresIn.toDate(expires);

				// No secret is set, and the whole callback URL is kept as the raw response.
				accessToken2 = new org.scribe.model.Token(accessToken, null, expirationDate, CommonHelpers.stringOf(callbackUri));
			} else {
				// A missing code parameter reaches the Verifier as null.
				org.scribe.model.Verifier verifier = new org.scribe.model.Verifier(oauthVerifier);
				log("Trading the Request Token for an Access Token...");
				accessToken2 = service.getAccessToken(noRequestToken, verifier, OAuthRequestConfig.DEFAULT);
				log("Got the Access Token!");
			}
			accessToken = accessToken2.getToken();
			secret = accessToken2.getSecret();

			// Only whether each value is present is logged, never the value itself.
			log("accessToken.getRawResponse(): %s", accessToken2.getRawResponse() != null ? "(hidden)" : null);

			log("token: %s", accessToken != null ? "(hidden)" : null);
			log("secret: %s", secret != null ? "(hidden)" : null);

			saveAccount(service, accessToken2);

			log("Login is completed");

		} catch (Exception e) {
			Track.it(e);

			String responseBody = null;
			if (e instanceof OAuthErrorException) {
				responseBody = ((OAuthErrorException) e).responseBody;
			}

			ErrorActivity.showForResult(this, e, responseBody, 2);
			return;
		} finally {
			// Runs on every exit, including the early return for an error parameter, so each
			// showProgress is matched.
			hideProgress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the error screen, OK or not, ends the login as cancelled.
		if (requestCode == 2) {
			finishWithResult(Activity.RESULT_CANCELED);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The theme is set before super.onCreate so that it applies to the window. The facade and
	 * account store are resolved before the Chrome check, because the store is needed even when
	 * the login is refused. The provider, service and layout are created only when the login can
	 * go on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log("onCreate(savedInstanceState = %s)", savedInstanceState);
		setTheme(R.style.Theme_AppCompat_Light);

		super.onCreate(savedInstanceState);

		this.savedInstanceState = savedInstanceState;

		CrashReport.sendSavedReport(this);

		readIntentExtras();

		logDeviceInfo();
		logBrowserInfo();

		log("onCreate() / 1");

		sessionHolder = OAuthFlow.getFacade(loginState.facadeId);
		accountStore = sessionHolder.getAccountStore();

		if (canNotContinueWithoutChrome()) {
			log("onCreate() / canNotContinueWithoutChrome");
			toast(MboxUtils.passThrough("Please install the latest version of Google Chrome to continue"));
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			log("onCreate() / 2");
			authProvider = OAuthProviders.get(loginState.providerId);
			oauthService = authProvider.createService();

			LayoutBuilder layout = LayoutBuilder.wrap(new LinearLayout(this)).orientation(LinearLayout.VERTICAL);
			// The progress view sits on top at full width and 4dp high; the WebView fills the
			// rest.
			LayoutBuilder.addChild(layout, pageLoadLock.getView()).matchWidthWrapHeight().setHeight(DimensionUtils.dipToPx(4));
			LayoutBuilder.addChild(layout, webView = new WebView(this)).matchBoth();

			setContentView(layout.getView());

			// Clears every cookie so each login starts without an earlier session;
			// removeAllCookies needs Lollipop, and older devices use removeAllCookie.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeAllCookies(null);
			} else {
				cookieManager.removeAllCookie();
			}

			WebSettings webSettings = webView.getSettings();
			// Keeps typed form data and passwords out of the WebView's storage.
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
		}
	}

	/**
	 * Only stores the intent; onResume, which follows onNewIntent in the lifecycle, handles it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		log("onNewIntent()");
		super.onNewIntent(intent);
		newIntent = intent;
	}

	/**
	 * Four cases. The first resume of a fresh start begins the login. A later resume with no new
	 * intent, such as returning from a browser tab without a redirect, finishes. A recreated
	 * activity with no new intent finishes. A pending new intent is handled and then cleared so
	 * that it is not handled twice. The three tests cover every combination, so the final else is
	 * never reached.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		log("onResume()");

		resumeCount++;

		log("onResume() / counter / %s", resumeCount);
		log("onResume() / newIntent / %s", newIntent);
		log("onResume() / savedInstanceState / %s", this.savedInstanceState);

		if (newIntent == null && this.savedInstanceState == null) {
			if (resumeCount == 1) {
				log("onResume() / case # 1");
				startLogin();
			} else {
				log("onResume() / case # 2");
				finish();
				return;
			}
		} else if (newIntent == null && this.savedInstanceState != null) {
			log("onResume() / case # 3");
			finish();
		} else if (newIntent != null) {
			log("onResume() / case # 4");
			handleIntent(newIntent);
			newIntent = null;
		} else {
			throw new UnexpectedException();
		}
	}

	@Override
	protected void onDestroy() {
		// An IllegalArgumentException from unbinding is tracked and ignored so that destruction
		// continues.
		if (customTabsConnection != null) {
			try {
				getContext().unbindService(customTabsConnection);
			} catch (IllegalArgumentException e) {
				Track.it(e);
			}
			customTabsConnection = null;
		}
		super.onDestroy();
	}

	/**
	 * Launch extras, read once in onCreate. EditEmail marks a re-login of an existing account.
	 * YahooEmail supplies an email that skips the provider lookup. Url, UrlContent, Cookie and
	 * RedirectUrl choose what the WebView loads first.
	 */
	static class LoginState {

		public int facadeId;
		public int providerId;
		public String editEmail;
		public String yahooEmail;
		public String url;
		public String urlContent;
		public String redirectUrl;
		/**
		 * Never null after readIntentExtras.
		 */
		public List<String> cookies;
	}
}
