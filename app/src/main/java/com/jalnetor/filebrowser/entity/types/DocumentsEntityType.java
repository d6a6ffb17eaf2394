package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.util.StringResolver;

/**
 * The SD card through the documents provider: picking it asks for access to the card; it makes no cloud.
 */
public class DocumentsEntityType extends CloudInfo {

	public DocumentsEntityType() {
		super(BrowserNavigator.TYPE_HOME, StringResolver.getString(R.string.fbrowse_open_sdcard), null);
		setIconRes(R.drawable.fbrowse_sdcard);
	}
}
