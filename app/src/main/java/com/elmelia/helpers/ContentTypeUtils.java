/*
 * Parses MIME content-type strings with JavaMail, turning a malformed value into null. Reads the
 * charset parameter and passes a null type through as null.
 */
package com.elmelia.helpers;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class ContentTypeUtils {
    public static ContentType parseContentType(String contentType) {
        try {
            return new ContentType(contentType);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String charsetOf(ContentType contentType) {
        if (contentType == null) {
            return null;
        }

        return contentType.getParameter("charset");
    }
}
