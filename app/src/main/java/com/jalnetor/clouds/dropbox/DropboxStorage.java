package com.jalnetor.clouds.dropbox;

import com.jalnetor.clouds.CloudPreference;
import com.jalnetor.clouds.dropbox.settings.DropboxConstants;

public class DropboxStorage extends CloudPreference {

	public DropboxStorage() {
		// 0 is Dropbox's place in CloudTypes.names.
		super(DropboxConstants.providerName, 0);
	}

	@Override
	protected String getPreferenceName() {
		return DropboxConstants.preferenceName;
	}
}
