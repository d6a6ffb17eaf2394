/*
 * Pushes the copy progress of one attachment into its row. It reads the manager's progress entry,
 * updates the progress bar, then posts a ProgressUpdateRunnable to the activity for the rest of
 * the row.
 */
package com.elmelia.activity.messagecompose;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmelia.models.Attachment2;

class AttachmentProgressRunnable implements Runnable {
	final MessageAttachmentAdapter owner;

	AttachmentProgressRunnable(MessageAttachmentAdapter messageAttachmentAdapter, Attachment2 model, ProgressBar progress,
			CheckBox check, TextView name) {
		owner = messageAttachmentAdapter;
		this.model = model;
		this.progress = progress;
		this.check = check;
		this.name = name;
	}

	private final Attachment2 model;
	private final ProgressBar progress;
	private final CheckBox check;
	private final TextView name;

	@Override
	public void run() {
		AttachmentProgress progress1 = owner.owner.manager.getProgress(model);
		// A null entry means no progress is tracked, and the row is left as it is.
		if (progress1 != null) {
			progress.setIndeterminate(progress1.indeterminate);
			// The percent is applied only in determinate mode; the adapter sets the bar's maximum
			// to 100 to match it.
			if (!progress1.indeterminate)
				progress.setProgress(progress1.percent);
			owner.runOnActivity( new ProgressUpdateRunnable(this, check, progress1, progress, name));
		}
	}
}
