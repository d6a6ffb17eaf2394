/*
 * For each message the inherited scanner delivers, imports it through the exporter with its
 * filename and flags. It then adds one unit of progress, so the total grows by one per imported
 * message.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.io.OnCopyProgress;
import com.elmelia.mbox.format.MboxScanner;
import com.elmelia.mbox.format.MessageFlags;

import javax.mail.internet.MimeMessage;

class ProgressMessageCopier extends MboxScanner {
	final MboxExporter controller;
	private final OnCopyProgress progress;

	ProgressMessageCopier(MboxExporter mboxExporter, OnCopyProgress progress) {
		controller = mboxExporter;
		this.progress = progress;
	}

	@Override
	protected void onMessage(MessageFlags headers, MimeMessage message,
			String filename) throws Exception {
		controller.importSingleMessage(message, filename, headers);
		progress.onProgress(1);
	}
}
