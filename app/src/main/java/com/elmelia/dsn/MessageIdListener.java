package com.elmelia.dsn;

/**
 * Receives the sent message's Message-ID each time DsnParser.saveDisposition stores a record.
 */
public interface MessageIdListener {

    void onMessageId(String sentMessageId);

}
