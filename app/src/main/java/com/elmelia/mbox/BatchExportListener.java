/*
 * Adapts batch delivery to export: each batch of offline messages given to onBatch goes, with the
 * writer and cancel condition fixed at construction, to the exporter's exportBatch.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.conditions.Condition;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mbox.format.MboxWriter;

import java.util.List;

class BatchExportListener implements BatchListener<OfflineMailboxMessage> {
	final MboxExporter exporter;
	private final MboxWriter writer;
	private final Condition progress;

	BatchExportListener(MboxExporter mboxExporter, MboxWriter writer, Condition condition) {
		exporter = mboxExporter;
		this.writer = writer;
		progress = condition;
	}

	@Override
	public void onBatch(List<OfflineMailboxMessage> batch) throws Exception {
		exporter.exportBatch(writer, batch, progress);
	}
}
