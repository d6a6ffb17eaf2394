/*
 * Receives the sent message ID each time DispositionReports saves a record.
 */
package com.elmelia.receipts;

public interface SentMessageListener {
    void onSent(String messageId);
}
