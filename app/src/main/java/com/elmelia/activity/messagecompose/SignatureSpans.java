package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.jalnetor.commons.text.ImageSpanRange;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.HtmlSpannables;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.editor.spans.SpanUtils;
import com.elmelia.Stub;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

/**
 * The signature lives in the text as a range covered by a Stub span. extractSignature swaps that
 * range for {{elmelia.signature}}, and markSignature puts a Stub span on the placeholder so
 * replaceSignature can put real text back.
 */
public class SignatureSpans {
    private static final String signatureMarker = "&nbsp;";

    /**
     * 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the color covers only head plus the two newlines,
     * and tail is appended uncolored. A color of -1 adds no span.
     */
    public static CharSequence joinWithColor(CharSequence head, CharSequence tail, int color) {
        SpannableStringBuilder body = new SpannableStringBuilder();
        if (head != null) {
            body.append(head);
        }
        body.append("\n\n");
        if (color != -1) {
            ForegroundColorSpan cs = new ForegroundColorSpan(color);
            body.setSpan(cs, 0, body.length(), 33);
        }
        if (tail != null) {
            body.append(tail);
        }
        return body;
    }

    /**
     * The account signature is tried first, then the global default. If both are empty, &nbsp; is
     * used so a signature range is still created.
     */
    public static CharSequence getSignatureText(String email) {
        AccountPreferences accountPreferences = AccountPreferences.load(email);
        String signature1 = null;
        if (accountPreferences != null) {
            signature1 = accountPreferences.signature;
        }

        if (StringUtils.isNullOrEmpty(signature1)) {
            signature1 = Preferences.loadCopy().defaultSignature;
        }

        return makeSignatureSpan(StringUtils.isNullOrEmpty(signature1) ? "&nbsp;" : signature1);
    }

    /**
     * Does nothing when there is no Stub span; a null signature throws only when one exists. The
     * new text is inserted where the old range started.
     */
    public static void replaceSignature(Editable text, CharSequence signature) {
        ImageSpanRange range = SpanTextUtils.findSpan(text, Stub.class);
        if (range != null) {
            if (signature == null) {
                throw new InvalidArgumentException("Can't be null");
            }
            text.replace(range.start, range.end, "");
            text.insert(range.start, signature);
        }
    }

    /**
     * Only the first occurrence of the placeholder gets the span.
     */
    public static void markSignature(Spannable text) {
        if (text == null) {
            return;
        }
        int i = text.toString().indexOf("{{elmelia.signature}}");
        if (i == -1) {
            return;
        }
        text.setSpan(new Stub(), i, ("{{elmelia.signature}}".length() + i), 33);
    }

    /**
     * Returns null when there is no Stub span. Otherwise the placeholder stays in the text, with
     * ImageSpans from the signature cleared off it.
     */
    public static Spanned extractSignature(Editable text) {
        ImageSpanRange range = SpanTextUtils.findSpan(text, Stub.class);
        if (range == null) {
            return null;
        }

        // Copied before the replace below, because the range's text is gone afterwards.
        Spanned signature = (Spanned) text.subSequence(range.start, range.end);

        text.replace(range.start, range.end, "{{elmelia.signature}}");
        SpanUtils.removeSpansOfClasses(text, range.start, range.start + "{{elmelia.signature}}".length(), new Class[] { ImageSpan.class });

        return signature;
    }

    public static CharSequence getSignatureSequence(Spanned spanned) {
        ImageSpanRange range = SpanTextUtils.findSpan(spanned, Stub.class);
        if (range == null) {
            return null;
        }
        return spanned.subSequence(range.start, range.end);
    }

    /**
     * The result is one Stub span over the rendered HTML. Null input, or HTML that renders empty,
     * falls back to &nbsp; so the span has text to cover.
     */
    public static CharSequence makeSignatureSpan(String html) {
        CharSequence signatureSpannable2;
        if (html == null) {
            html = "&nbsp;";
        }

        Spanned signatureSpannable = HtmlSpannables.toSpannable(html);

        if (signatureSpannable.length() == 0) {
            signatureSpannable = HtmlSpannables.toSpannable("&nbsp;");
        }

        try {
            SpannableString ss = new SpannableString(signatureSpannable);
            ss.setSpan(new Stub(), 0, ss.length(), 33);
            signatureSpannable2 = ss;
        } catch (RuntimeException e) {
            // "Stub!" is the message thrown by Android's stub library classes, as in plain JVM
            // unit tests. The fallback carries no Stub span, and any other RuntimeException
            // propagates.
            if (e.getMessage().equals("Stub!")) {
                // spans are unavailable here, fall back to the raw text
                signatureSpannable2 = html;
            } else {
                throw e;
            }
        }
        return signatureSpannable2;
    }

}
