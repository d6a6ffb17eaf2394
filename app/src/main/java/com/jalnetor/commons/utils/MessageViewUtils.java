/*
 * Helpers for message screens: spinner adapters, trimmed text from inputs, on/off and yes/no
 * labels, and loading a message's HTML into a WebView. Both display paths end in loadMessageHtml.
 * It removes meta refresh tags, may prepend a color-inversion resource, and sets the WebView's
 * cache, zoom, network and script settings before handing the HTML to WebViewUtils.load. The
 * progress variant also shows the bar and puts a viewport meta tag in front of the body so the
 * page scales to the device width.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.ColoredArrayAdapter;
import com.elmelia.LoadedMessage;
import com.elmelia.R;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.nodes.Element;

public class MessageViewUtils {

	public static SpinnerAdapter createSpinnerAdapter(Context context, List<CharSequence> strings) {
		ColoredArrayAdapter<CharSequence> x = new ColoredArrayAdapter<CharSequence>(context, R.layout.simple_spinner_item, 0, strings);
		x.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return x;
	}

	public static String getTrimmedText(Editable editable) {
		return editable.toString().trim();
	}

	public static String getTrimmedText(TextView edit) {
		return edit.getText().toString().trim();
	}

	public static int getTrimmedTextAsInt(Editable editable) {
		// Integer.parseInt throws NumberFormatException for text that is empty after trimming or
		// not a number.
		return Integer.parseInt(getTrimmedText(editable));
	}

	public static int getTrimmedTextAsInt(TextView edit) {
		return Integer.parseInt(getTrimmedText(edit));
	}

	public static String getFlagLabel(boolean value) {
		return value ? Strings.on() : Strings.off();
	}

	public static String getAltFlagLabel(boolean value) {
		return value ? Strings.yes() : Strings.no();
	}

	public static void displayMessageBodyWithProgress(Context context, LoadedMessage d, WebView webView, ProgressBar progress,
			String[] attachments, boolean zoomControlsVisible) throws IOException {
		traceWebView("displayMessageBody(v1)");

		progress.setVisibility(View.VISIBLE);
		// The bar starts at a small random value below 10, so it shows some progress before the
		// WebView reports any; WebViewUtils.load attaches the listener that updates it later.
		progress.setProgress(AppHelper.random.nextInt(10));

		String body = d.html;
		if (CommonHelpers.isNotNullOrEmpty(body)) {
			// Added only when there is a body; a null body stays null, and loadMessageHtml then
			// turns it into "".
			String _metaViewport = "<meta name='viewport' content='width=device-width, user-scalable=yes' />";
			body = _metaViewport + body;
		}

		String html = body;
		MessageViewUtils.loadMessageHtml(html, webView, progress, zoomControlsVisible);
	}

	public static void displayMessageBody(Context context, LoadedMessage d, WebView webView, boolean zoomControlsVisible) throws IOException {
		MessageViewUtils.loadMessageHtml(d.html, webView, null, zoomControlsVisible);
	}

	private static void loadMessageHtml(String html, WebView webView, ProgressBar progressBar, boolean zoomControlsVisible) {
		traceWebView("displayMessageBody(v2)");

		Context context = webView.getContext();

		if (html == null) {
			html = "";
		}

		// jsoup parses only when the text mentions http-equiv, so most messages skip the parse.
		// Removing meta refresh tags keeps the message from redirecting or reloading the view.
		if (StringUtils.containsIgnoreCase(html, "http-equiv")) {
			Document doc = Jsoup.parse(html);
			for (Element element : doc.getElementsByTag("meta")) {
				String httpEquiv = element.attr("http-equiv");
				if (CommonHelpers.equalsIgnoreCase(httpEquiv, "refresh")) {
					element.remove();
				}
			}
			OutputSettings ss = doc.outputSettings();
			// Re-serialized with pretty printing and an indent of 2, so the whole message is
			// reformatted, not just the removed tags.
			ss.prettyPrint(true);
			ss.indentAmount(2);

			html = doc.html();
		}

		if (Preferences.get().invertMailColors) {
			// The inversion markup goes in front of the message, so it comes before all of the
			// message content.
			String invertColorsString = ResourceUtils.readRawResourceUtf8(context, R.raw.invert_colors_mode);
			String invertHtml = invertColorsString + html;
			html = invertHtml;
		}

		traceWebView("displayMessageBody(v2) / turnCachingOff(), enableZoomControls()");
		WebViewUtils.disableCache(webView);
		WebViewUtils.enableZoom(webView, zoomControlsVisible);

		traceWebView("displayMessageBody(v2) / blockNetworkRequests()");
		// remote content is blocked while the message's images are (the "show web images" setting, the images bar)
		WebViewUtils.setBlockNetwork(webView, webView.getSettings().getBlockNetworkImage());

		WebSettings settings = webView.getSettings();
		if (settings != null) {
			traceWebView("displayMessageBody(v2) / setJavaScriptEnabled(false)");
			// Scripts in the message are not run.
			settings.setJavaScriptEnabled(false);
		}

		traceWebView("displayMessageBody(v2) / WebViewUtils.load()");
		WebViewUtils.load(html, webView, progressBar);
	}

	private static void traceWebView(String id, Object... args) {
		// The check comes first, so when tracing is off the label string is never built.
		if (Track.isDisabled("WebViewUrls")) {
			return;
		}
		Track.me("WebViewUrls", "[ViewUtils] " + id, args);
	}

}
