/*
 * Derives short preview strings from stored messages or message info. It prefers HTML or body text
 * and falls back to text converted through Android's Html or Jsoup. Different entry points cap the
 * result at 100 or 350 characters.
 */
package com.elmelia.helpers;

import android.text.Html;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageInfo;
import com.elmelia.callbacks.StoredMessage;

import org.jsoup.Jsoup;
import org.jsoup.examples.HtmlToPlainText;
import org.jsoup.nodes.Document;

public class MessagePreviewText {
    /**
     * Keeps at most the first 100 characters through StringUtils.head.
     */
    public static String truncate(String string) {
        final int headLength = 100;
        string = StringUtils.head(string, headLength);
        return string;
    }

    /**
     * Returns stored HTML untouched when present; only the text fallback goes through
     * Html.fromHtml, and neither result is truncated.
     */
    public static String previewOf(StoredMessage storedMessage) {
        String html = storedMessage.getHtml();
        if (html == null) {
            html = htmlToText(storedMessage.getText());
        }

        return html;
    }

    /**
     * The body is used as is, while the subject is first stripped of markup with Jsoup. When both
     * are empty, the result is truncate(null).
     */
    public static String previewOfSource(MessageInfo messageInfo) {
        String s;
        if (CommonHelpers.isNotNullOrEmpty(messageInfo.body)) {
            s = messageInfo.body;
            s = truncate(s);
            return s;
        }

        if (CommonHelpers.isNotNullOrEmpty(messageInfo.subject)) {
            s = plainTextOf(messageInfo.subject);
            s = truncate(s);
            return s;
        }

        return truncate(null);
    }

    private static String htmlToText(String html) {
        return html == null ? null : CommonHelpers.stringOf(Html.fromHtml(html));
    }

    private static String plainTextOf(String html) {
        Document document = Jsoup.parse(html);
        String text = new HtmlToPlainText().getPlainText(document);
        text = CommonHelpers.trim(text);
        return text;
    }

    public static String previewFromMessage(StoredMessage message) {
        return buildPreview(message.getHtml(), message.getText());
    }

    /**
     * Drops everything before the first "<body" so head content is not converted to text; null or
     * empty input is returned as given.
     */
    private static String stripHeadBody(String s) {
        String s1 = s;
        if (!CommonHelpers.isNullOrEmptyString(s)) {
            int i = s.indexOf("<body");
            if (i != -1)
                s1 = htmlToText(s.substring(i));
            else
                s1 = htmlToText(s);
        }
        return s1;
    }

    /**
     * s is the HTML and s1 the plain text. Trimmed HTML wins when non-empty; otherwise the text
     * goes through stripHeadBody and trim. Either way, the result is cut at 350 characters by
     * trimAt.
     */
    private static String buildPreview(String s, String s1) {
        s = CommonHelpers.trim(s);
        if (CommonHelpers.isNullOrEmptyString(s))
            s = CommonHelpers.trim(stripHeadBody(s1));
        s = StringUtils.trimAt(s, 350);
        return s;
    }

    private static String parseText(String s) {
        s = Jsoup.parse(s).text();
        return s;
    }
}
