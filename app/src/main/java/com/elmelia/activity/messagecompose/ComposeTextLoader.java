/*
 * Builds the editable compose body as a Spannable: the preamble followed by the message body. HTML
 * is preferred over plain text unless it carries Microsoft Office markup, and on devices matched
 * by a model-name check very long bodies are cut.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;

public class ComposeTextLoader {
	/**
	 * Evaluated once at class load from the device model string.
	 */
	private static final boolean isGalaxyS3 = Build.MODEL.contains("GT-I9");

	private static Html.ImageGetter getImageGetter() {
		return HtmlUtils.createImageGetter();
	}

	public static Spannable buildSpannedBody(Context context, ComposeBodies body, String preamble, EditText modelObject) {
		CharSequence spanned = "";
		if (!StringUtils.isNullOrEmpty(body.plainText)) {
			spanned = body.plainText.replace("\r", "");
		}

		// HTML replaces the plain text only when it is non-empty and lacks both Office markers;
		// otherwise the carriage-return-stripped plain text, or an empty string, is kept.
		if (!StringUtils.isNullOrEmpty(body.htmlText)
				&& !body.htmlText.contains("urn:schemas-microsoft-com:office:office")
				&& !body.htmlText.contains("<!--[if !mso]>")) {
			spanned = HtmlUtils.toSpanned(body.htmlText, getImageGetter(), null, modelObject);
		}

		if (isGalaxyS3)
			spanned = truncateText(spanned);

		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(preamble);
		sb.append(spanned);
		return sb;
	}

	private static CharSequence truncateText(CharSequence text) {
		int n = text.length();

		// For example 6000 characters exceed 5120, so the first 4096 are kept and a label reports
		// the 1904 removed characters through formatSizeOrUnknown.
		if (n > 5 * 1024) {
			int keep = 4 * 1024;
			String label = String.format("\n\n -- REMOVED %s --", AppHelper.formatSizeOrUnknown((long) (n - keep)));
			return text.subSequence(0, keep) + label;
		}
		return text;
	}
}
