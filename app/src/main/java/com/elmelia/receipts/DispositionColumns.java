/*
 * Names the Dispositions table columns as constants. The columns array lists them in the exact
 * order that DispositionsTable.readRow reads a row, so adding or moving a column means changing
 * both places together.
 */
package com.elmelia.receipts;

import com.jalnetor.commons.utils.CommonHelpers;

public interface DispositionColumns {
    String idColumn2 = "id";
    String emailColumn = "email";
    String sentMessageIdColumn = "sentMessageId";
    String messageIdColumn = "messageId";
    String addressColumn = "address";
    String dispositionColumn = "disposition";
    String dateColumn = "date";
    String seenColumn = "seen";
    String recipientDsnColumn = "recipientDSN";
    String muaDispositionColumn = "muaDisposition";
    String[] columns = CommonHelpers.arrayOf(
            idColumn2,
            emailColumn,
            sentMessageIdColumn,
            messageIdColumn,
            addressColumn, dispositionColumn,
            dateColumn,
            seenColumn,
            recipientDsnColumn,
            muaDispositionColumn);
}
