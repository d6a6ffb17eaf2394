/*
 * Holds one delivery or read-receipt row: sent message, reporting message, recipient, status and
 * raw report headers, stored by DispositionsTable.
 */
package com.elmelia.receipts;

import com.jalnetor.dao.base.SimpleRecord;

import java.util.Date;

public class DispositionRecord extends SimpleRecord {
    public String email;

    public String sentMessageId;

    public String messageId;

    public String address;

    public DispositionStatus disposition;

    public Date date;

    public boolean seen;

    public String recipientDsn;

    public String muaDisposition;
}
