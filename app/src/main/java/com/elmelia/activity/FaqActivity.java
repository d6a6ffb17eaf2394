package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.WebViewSettings;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.PreviewSubjectColor;

public class FaqActivity extends MdActivity {
	private FaqExtras extras = new FaqExtras();
	private FaqViews views = new FaqViews();
	private FaqContent content = new FaqContent();

	/**
	 * All three starters use the extra keys read in readExtras. Any extra a starter omits gets the
	 * defaults set there: RawIds.about for the resource and -1 for the color.
	 */
	public static void startWithResource(Context context, String title, int resId) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("ResrouceId", resId);
		context.startActivity(intent);
	}

	public static void startWithHtml(Context context, String title, String html) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("HtmlText", html);
		context.startActivity(intent);
	}

	public static void startWithHtmlAndColor(Context context, String title, String html, int backgroundColor) {
		Intent intent = new Intent(context, FaqActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("HtmlText", html);
		intent.putExtra("BackgroundColor", backgroundColor);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityLayoutHelper.setup(this);
		try {
			ThemeManager.applyLightTheme(this);
			super.onCreate(savedInstanceState);

			setContentView(LayoutIds.faq);
			readExtras();

			if (!StringUtils.isNullOrEmpty(extras.title)) {
				setTitle(extras.title);
			}

			views.webView = (WebView) findViewById(ViewIds.web_view);

			// The resource is read only when CollectionUtils.isEmpty reports the HtmlText extra as
			// empty, which is the case for startWithResource because it never sets that extra.
			// Inline HTML therefore takes precedence over any resource id.
			if (CollectionUtils.isEmpty(extras.htmlText)) {
				content.html = ResourceUtils.readRawResource(this, extras.resourceId);
			} else {
				content.html = extras.htmlText;
			}

			FaqWebViewClient client = new FaqWebViewClient(this);
			views.webView.setWebViewClient(client);

			WebViewSettings.enableZoom(views.webView, false);

			// -1 means no background color was passed
			if (extras.backgroundColor != -1) {
				// Because the sentinel is -1, a caller passing opaque white (0xFFFFFFFF, which is
				// -1 as an int) leaves the WebView's default background in place.
				views.webView.setBackgroundColor(extras.backgroundColor);
			}

			views.webView.loadDataWithBaseURL("faq://", content.html, "text/html", "utf-8", null);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	protected void trace(String msg) {
		if (StringUtils.startsWithAny(msg, new String[] { "settings://" })) {
			String target = msg.replace("settings://", "");
			if (target.equals("messages/style")) {
				Intent intent = new Intent(this, PreviewSubjectColor.class);
				startActivity(intent);
			} else if (target.equals("spam/plugin")) {
				GlobalPreferencesActivity.start(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The keys here must match the starters exactly, including "ResrouceId".
	 */
	private void readExtras() {
		Intent intent = getIntent();
		extras.title = intent.getStringExtra("Title");
		extras.resourceId = intent.getIntExtra("ResrouceId", RawIds.about);
		extras.htmlText = intent.getStringExtra("HtmlText");
		extras.backgroundColor = intent.getIntExtra("BackgroundColor", -1);
	}
}
