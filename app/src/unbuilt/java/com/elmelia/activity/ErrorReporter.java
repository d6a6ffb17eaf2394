/*
 * Reports an exception, optionally with protocol and domain, or plain error text.
 */
package com.elmelia.activity;

public interface ErrorReporter {
    void report(final Exception e);

    void report(final Exception e, String protocol, String domain);

    void report(String text);
}
