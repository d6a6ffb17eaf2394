/*
 * Clickable span bound to one cloud FolderItem: a click on its text passes that item to the
 * CloudFileListener given at construction. Unlike ClickableIndexSpan, it keeps the default span
 * styling.
 */
package com.jalnetor.filebrowser.entity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.filebrowser.entity.cloud.CloudFileListener;

public class CloudAccountSpan extends ClickableSpan {
	private CloudFileListener listener;
	private FolderItem cloudFile;

	public CloudAccountSpan(FolderItem cloudFile, CloudFileListener listener) {
		this.cloudFile = cloudFile;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		listener.onCloudFileClicked(cloudFile);
	}
}
