/*
 * For each message the inherited scanner delivers, passes the message's flags, parsed message and
 * filename to the exporter. The fixed source and target paths go with it. It then adds one unit of
 * progress, so progress counts messages.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.io.OnCopyProgress;
import com.elmelia.mbox.format.MboxScanner;
import com.elmelia.mbox.format.MessageFlags;

import javax.mail.internet.MimeMessage;

class FilteredMessageCopier extends MboxScanner {
	final MboxExporter controller;
	private final String sourcePath;
	private final String targetPath;
	private final OnCopyProgress progress;

	FilteredMessageCopier(MboxExporter mboxExporter, String sourcePath,
			String targetPath, OnCopyProgress progress) {
		controller = mboxExporter;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.progress = progress;
	}

	@Override
	protected void onMessage(MessageFlags headers, MimeMessage message,
			String filename) throws Exception {
		controller.exportMessageById(sourcePath, targetPath, headers, message,
				filename);
		progress.onProgress(1);
	}
}
