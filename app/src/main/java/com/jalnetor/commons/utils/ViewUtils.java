/*
 * Helpers for message display and form input. The load methods render a message's subject field as
 * HTML in a WebView through WebViewSettings, optionally with a progress bar. The other helpers
 * read trimmed text or integers from text fields, pick labels from Strings, or build a spinner
 * adapter.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elmelia.ColoredArrayAdapter;
import com.elmelia.MessageInfo;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.parsing.MailUtils;

import java.io.IOException;
import java.util.List;

public class ViewUtils {

	public static void loadWithProgress(Context context, MessageInfo message, WebView view, ProgressBar progress, String[] attachments, boolean canZoom) throws IOException {
		// The bar is shown with a random starting value from 0 to 9; ProgressChromeClient then
		// overwrites it as the page loads.
		progress.setVisibility(View.VISIBLE);
		progress.setProgress(MailUtils.random.nextInt(10));

		// Passing the bar lets loadHtml attach a ProgressChromeClient that updates it and later
		// hides it.
		renderHtml(message.subject, view, progress, canZoom);
	}

	public static void loadMessage(Context context, MessageInfo message, WebView view, boolean canZoom) throws IOException {
		// With no bar, loadHtml leaves the WebView's existing chrome client in place.
		renderHtml(message.subject, view, null, canZoom);
	}

	private static void renderHtml(String html, WebView view, ProgressBar progress, boolean canZoom) {
		// A null body renders as an empty page instead of reaching loadDataWithBaseURL as null.
		html = html == null ? "" : html;

		// Cache and zoom are configured before loading, so the new content uses them.
		WebViewSettings.disableCache(view);
		WebViewSettings.enableZoom(view, canZoom);
		WebViewSettings.loadHtml(html, view, progress);
	}

	public static String getTrimmedText(TextView textView) {
		return textView.getText().toString().trim();
	}

	public static String getTrimmedText(Editable text) {
		return text.toString().trim();
	}

	public static int getTrimmedInt(TextView textView) {
		String text = getTrimmedText(textView);
		// Surrounding spaces are removed first, so " 42 " gives 42; empty or non-numeric text
		// throws NumberFormatException.
		return Integer.parseInt(text);
	}

	public static int getTrimmedInt(Editable text) {
		String trimmedText = getTrimmedText(text);
		return Integer.parseInt(trimmedText);
	}

	public static String getPrimaryLabel(boolean canImport) {
		return canImport ? Strings.primaryLabelOn() : Strings.primaryLabelOff();
	}

	public static String getSecondaryLabel(boolean canImport) {
		return canImport ? Strings.secondaryLabelOn() : Strings.secondaryLabelOff();
	}

	public static SpinnerAdapter createSpinnerAdapter(Context context, List<CharSequence> items) {
		ColoredArrayAdapter<CharSequence> adapter = new ColoredArrayAdapter<CharSequence>(context, LayoutIds.simple_spinner_item,
				0, items);
		// The closed spinner and its open drop-down list use separate layouts.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
