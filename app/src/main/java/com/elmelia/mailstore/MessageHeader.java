/*
 * Seen, flagged and answered state for one message row. PROJECTION lists the columns in the order
 * READER reads them, and KEY_EXTRACTOR keys each header by its raw uid.
 */
package com.elmelia.mailstore;

import com.elmelia.Converter;
import com.elmelia.database.readers.RowReader;

public class MessageHeader {
    public int id;
    public String rawUid;
    public boolean seen;
    public boolean flagged;
    public boolean answered;

    public static final String PROJECTION = "m.id, m.rawUid, m.seen, m.flagged, m.answered";

    public static final RowReader<MessageHeader> READER = new MessageHeaderReader();
    public static final Converter<MessageHeader, String> KEY_EXTRACTOR = new MessageHeaderKeyExtractor();
}
