/*
 * Message flags with thread id, in a full and a light form. Each projection lists its columns in
 * the order its reader reads them, and the light form stops after flagged.
 */
package com.elmelia.mailstore;

import com.elmelia.database.readers.RowReader;

public class MessageState {
    public int id;
    public int threadId;
    public boolean seen;
    public boolean flagged;
    public boolean answered;
    public boolean deletedOnPhone;
    public boolean deletePending;

    public static final String FULL_PROJECTION = "m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending";
    public static final String LIGHT_PROJECTION = "m.id, m.threadId, m.seen, m.flagged";

    public static final RowReader<MessageState> FULL_READER = new MessageStateReader();
    public static final RowReader<MessageState> LIGHT_READER = new MessageStateBriefReader();
}
