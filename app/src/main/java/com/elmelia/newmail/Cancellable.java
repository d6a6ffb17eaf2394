/*
 * Declares one callback, cancelAll, with no arguments or result.
 */
package com.elmelia.newmail;

public interface Cancellable {
    void cancelAll();
}
