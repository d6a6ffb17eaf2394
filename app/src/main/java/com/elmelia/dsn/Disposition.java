package com.elmelia.dsn;

import com.jalnetor.database.dao.SimpleEntity;

import java.util.Date;

/**
 * One row per recipient status from a delivery report. NotSupported rows fill only disposition,
 * date and sentMessageId.
 */
public class Disposition extends SimpleEntity {

    public String email;
    // id of the message, which we sent
    public String sentMessageId;
    // id of the disposition report
    public String messageId;
    public String address;
    public DispositionType disposition;
    public Date date;
    public boolean seen;
    public String recipientDSN;

}
