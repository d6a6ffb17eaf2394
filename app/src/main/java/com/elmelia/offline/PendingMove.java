/*
 * One queued move or copy of messages between folders, possibly across accounts, stored as a
 * MoveCommands row and run by MoveCommandProcessor.
 */
package com.elmelia.offline;

import com.jalnetor.dao.base.SimpleRecord;
import com.jalnetor.reflect.FieldLabel;
import com.elmelia.helpers.AppHelper;

public class PendingMove extends SimpleRecord {
    public String email;
    public String[] uids;
    public String sourcePath;
    public String targetPath;
    public boolean isSpam;
    public String targetEmail;

    /**
     * The label matches the field name MoveCommandQueue passes to FieldSelectors.assignField.
     */
    @FieldLabel(label = "allocatedMessageId")
    public String allocatedMessageId;
    /**
     * Set by the processor on a non-retryable failure; MoveCommandTable never writes it, so it
     * lives only in memory.
     */
    public Exception error;
    public boolean isCopyOnly;

    public PendingMove() {

    }

    public PendingMove(String email,
                       String sourcePath,
                       String targetPath,
                       String[] uids,
                       boolean isSpam,
                       String targetEmail,
                       boolean isCopyOnly) {
        this.email = email;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.uids = uids;
        this.isSpam = isSpam;
        this.targetEmail = targetEmail;
        this.isCopyOnly = isCopyOnly;
    }

    public boolean isSpamMoveCommand() {
        return AppHelper.isDifferent(email, targetEmail);
    }
}
