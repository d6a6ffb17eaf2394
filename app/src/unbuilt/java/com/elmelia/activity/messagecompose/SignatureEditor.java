/*
 * Replaces the Stub-marked signature in editable text only while it still matches the old
 * signature, comparing trimmed strings. When the text has no signature span, it matches only a
 * null old signature, and replaceSignature then finds nothing to change.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.Spanned;

public class SignatureEditor {

    public static void replaceSignatureIfMatches(Editable oldText, CharSequence oldSignature, CharSequence signature) {
        CharSequence text = SignatureSpans.getSignatureSequence((Spanned) oldText);
        if (isSameText(text, oldSignature)) {
            SignatureSpans.replaceSignature(oldText, signature);
        }
    }

    private static boolean isSameText(CharSequence text1, CharSequence text2) {
        if (text1 == null && text2 == null) {
            return true;
        }

        if (text1 == null || text2 == null) {
            return false;
        }

        // Trimming ignores whitespace at the edges, e.g. " Bob\n" equals "Bob".
        String a = text1.toString().trim();
        String b = text2.toString().trim();
        return a.equals(b);
    }
}
