/*
 * Callback for reporting an account's failure, either as an exception or text.
 */
package com.elmelia.second;

public interface ErrorListener {
    void onError(String accountId, String text, Exception ex);

    void onErrorMessage(String accountId, String emailAddress, String errorMessage);
}
