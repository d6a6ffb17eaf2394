package com.elmelia;

public class MailHeaders {

    public static final String headerMessageId = "Message-ID";

    public static final String headerInReplyTo = "In-Reply-To";

    public static final String headerReferences = "References";

    public static final String headerContentTransferEncoding = "Content-Transfer-Encoding";

    public static final String headerImportance = "Importance";

    public static final String headerXPriority = "X-Priority";

    public static final String headerSubject = "Subject";

    /**
     * Prepended to app-specific header names, as in headerContentStatus below.
     */
    public static final String headerPrefix = "ElmeLia-";

    public static final String headerRawHeaders = "Raw-Headers";

    public static final String headerContentType = "Content-Type";

    public static final String headerContentDescription = "Content-Description";

    /**
     * Evaluates to "ElmeLia-Content-Status"; headerPrefix is a compile-time constant, so it is
     * already set when this call runs.
     */
    public static final String headerContentStatus = prefixed("Content-Status");

    /**
     * Prepends the ElmeLia header prefix to the given header name.
     */
    private static String prefixed(String headerName) {
        return headerPrefix + headerName;
    }

}
