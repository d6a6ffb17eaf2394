/*
 * Column names for the Dispositions table; COLUMNS lists them in the order
 * DispositionTable.readDisposition reads values back, so the two must change together.
 */
package com.elmelia.dsn;

import com.jalnetor.commons.utils.CollectionUtils;

public interface DispositionColumns {
    String ID = "id";
    String EMAIL = "email";
    String SENT_MESSAGE_ID = "sentMessageId";
    String MESSAGE_ID = "messageId";
    String ADDRESS = "address";
    String DISPOSITION = "disposition";
    String DATE = "date";
    String SEEN = "seen";
    String RECIPIENT_DSN = "recipientDSN";

    String[] COLUMNS = CollectionUtils.toArray(new String[]{ID, EMAIL, SENT_MESSAGE_ID, MESSAGE_ID, ADDRESS, DISPOSITION, DATE, SEEN, RECIPIENT_DSN});
}
