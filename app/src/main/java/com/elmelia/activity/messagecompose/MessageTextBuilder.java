/*
 * Joins preamble, signature and body into one outgoing text, either as plain text or as HTML. A
 * null preamble or body becomes empty.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.MessageDetails;

public class MessageTextBuilder {
    public static String buildPlainText(MessageDetails details, String preamble, String signature, String body) {
        preamble = emptyIfNull(preamble);
        body = emptyIfNull(body);

        StringBuilder r = new StringBuilder();

        r.append(preamble);
        r.append(signature);
        // Carriage returns are stripped from the body only, not from the preamble or signature.
        r.append(body.replace("\r", ""));

        return r.toString();
    }

    public static String buildHtmlText(MessageDetails details, String preamble, String signature, String body) {
        body = emptyIfNull(body);
        preamble = emptyIfNull(preamble);

        StringBuilder inserted = new StringBuilder();
        inserted.append("<div>");
        inserted.append(preamble);
        inserted.append(signature);
        inserted.append("</div>");

        StringBuilder r = new StringBuilder();

        // If the body has a <body tag, the div goes right after that tag's closing >, e.g.
        // "<html><body class=x>Hi" becomes "<html><body class=x><div>…</div>Hi". If no > follows,
        // k is -1 and the div lands at the very start, the same as when there is no tag.
        int i = body.indexOf("<body");
        if (i == -1) {
            r.append(inserted);
            r.append(body);
        } else {
            int k = body.indexOf(">", i);

            r = r.append(body.substring(0, k + 1));
            r.append(inserted);
            r.append(body.substring(k + 1));
        }

        return r.toString();
    }

    private static String emptyIfNull(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }
}
