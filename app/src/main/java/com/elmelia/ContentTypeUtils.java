/*
 * Normalizes a MIME content-type string by parsing it with javax.mail ContentType and rendering it
 * back; a string that fails to parse is returned unchanged.
 */
package com.elmelia;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;
import javax.mail.internet.ParseException;

public class ContentTypeUtils {
    public static String normalizeContentType(MimePart part, String contentType) {
        /*
         * normalize contentType
         */
        try {
            ContentType ct = new ContentType(contentType);
            contentType = ct.toString();
        } catch (ParseException e) {
            // ignore
        }
        return contentType;
    }
}
