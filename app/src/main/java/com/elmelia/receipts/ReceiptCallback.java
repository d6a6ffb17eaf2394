/*
 * Callback interface with one no-argument, no-result invoke method.
 */
package com.elmelia.receipts;

public interface ReceiptCallback {
    void invoke();
}
