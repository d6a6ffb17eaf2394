/*
 * TaskAction that saves fixed text under a file name at a URI through FileSaver.saveTo. It passes
 * the task's cancel flag as the condition, along with the dialog's progress listener.
 */
package com.jalnetor.commons.tasks;

import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.CancelFlag;

import java.io.IOException;

class SaveTask implements TaskAction {

	private final String text;
	private final Uri uri;
	private final String name;

	SaveTask(String aText, Uri aUri, String aName) {
		text = aText;
		uri = aUri;
		name = aName;
	}

	public void run(final CancelFlag aCancelFlag, final ProgressListener aCallback) throws IOException, CloudException {
		FileSaver.saveTo(text, uri, name, aCancelFlag, aCallback);
	}
}
