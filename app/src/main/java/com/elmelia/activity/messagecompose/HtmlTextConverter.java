/*
 * Builds the compose body shown in the editor from a MessageBody2, with the preamble prepended.
 * Plain text with carriage returns removed is the default. HTML rendered by Html.fromHtml replaces
 * it unless the HTML carries Office markers.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.jalnetor.commons.utils.Formats;
import com.jalnetor.commons.utils.HtmlSpannables;
import com.jalnetor.commons.utils.StringUtils;

public class HtmlTextConverter {
    /**
     * Evaluated once at class load; on any model whose name contains GT-I9, long bodies are cut.
     */
    private static final boolean isSamsungGt = Build.MODEL.contains("GT-I9");

    public static Spannable toSpannable(Context object, MessageBody2 body, String preamble) {
        CharSequence message = "";
        if (!StringUtils.isNullOrEmpty(body.plainText)) {
            message = body.plainText.replace("\r", "");
        }
        // HTML wins when both bodies are present. HTML with either Microsoft Office marker is
        // skipped, leaving the plain text, or an empty body.
        if (!StringUtils.isNullOrEmpty(body.htmlText) && !body.htmlText.contains("urn:schemas-microsoft-com:office:office") && !body.htmlText.contains("<!--[if !mso]>")) {
            message = Html.fromHtml(body.htmlText, HtmlTextConverter.getImageGetter(), null);
        }
        if (isSamsungGt) {
            message = HtmlTextConverter.trimLongText(message);
        }
        SpannableStringBuilder body2 = new SpannableStringBuilder();
        body2.append(preamble);
        body2.append(message);
        return body2;
    }

    private static CharSequence trimLongText(CharSequence text) {
        String removedSize;
        int length = text.length();
        // Texts up to 5120 characters pass unchanged. Longer ones keep their first 4096 characters
        // plus a note with the removed size, e.g. a 6000-character text loses 1904.
        if (length <= 5120) {
            return text;
        }
        int removed = length - 4096;
        String removedSize2 = Formats.formatSize((long) removed);
        removedSize = String.format("\n\n -- REMOVED %s --", removedSize2);
        // Concatenating with a String produces plain text, so any spans in the kept part are
        // dropped.
        text = text.subSequence(0, 4096) + removedSize;
        return text;
    }

    private static Html.ImageGetter getImageGetter() {
        return HtmlSpannables.createImageGetter();
    }
}
