/*
 * Adapts MboxImporter.writeBatch to the BatchConsumer interface, so readBatches can pass each
 * fetched batch straight to the mbox writer along with the shared break flag.
 */
package com.elmelia.mbox;

import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.mbox.format.MboxWriter;
import com.elmelia.messages.MailMessage;

import java.util.List;

class ExportBatchCallback implements BatchConsumer<MailMessage> {
    final MboxImporter activity;
    private final MboxWriter writer;
    private final BreakFlag breakFlag;

    ExportBatchCallback(MboxImporter activity, MboxWriter writer, BreakFlag breakFlag) {
        this.activity = activity;
        this.writer = writer;
        this.breakFlag = breakFlag;
    }

    @Override
    public void consume(List<MailMessage> batch) throws Exception {
        // Exceptions from writeBatch are not caught here; they propagate to readBatches and end
        // the paging loop.
        activity.writeBatch(writer, batch, breakFlag);
    }
}
