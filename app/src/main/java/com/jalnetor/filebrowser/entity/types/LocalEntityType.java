package com.jalnetor.filebrowser.entity.types;

import com.jalnetor.R;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.util.StringResolver;

/**
 * The device's own storage, which the local page browses; it makes no cloud.
 */
public class LocalEntityType extends CloudInfo {

	public LocalEntityType() {
		super(BrowserNavigator.TYPE_DEFAULT, StringResolver.getString(R.string.fbrowse_open_internal_memory), null);
		setIconRes(R.drawable.fbrowse_sdcard);
	}
}
