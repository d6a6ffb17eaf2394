/*
 * Registers cloud type 0 for the source list; the same index picks its display name from
 * CloudTypes.names.
 */
package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.dropbox.DropboxProvider;
import com.jalnetor.clouds.info.CloudInfo;

/**
 * Dropbox (CloudTypes 0).
 */
public class MediaEntityType extends CloudInfo {

	public MediaEntityType() {
		super(0, CloudTypes.names[0], DropboxProvider.class);
		setIconRes(R.drawable.fbrowse_dropbox);
	}
}
