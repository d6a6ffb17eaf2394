package com.jalnetor.clouds.dropbox;

import com.jalnetor.R;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.dropbox.settings.DropboxConstants;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.HelperType;
import com.jalnetor.clouds.login.LoginProvider;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.filebrowser.util.StringResolver;

/**
 * Stand-in for the Dropbox cloud: the Dropbox service and its client are not part of this build.
 * Every sign-in is refused (the "Dropbox forbidden" text), so no Dropbox account is ever stored and
 * nothing else is asked of it.
 */
public class DropboxProvider extends CloudBase2 {

	public DropboxProvider() {
		super(new DropboxStorage(), DropboxConstants.providerName);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new HelperFactory() {
			@Override
			public CloudHelper createHelper(HelperType type) {
				if (type != HelperType.LOGIN)
					throw new UnsupportedOperationException(type.toString());
				return new LoginProvider(DropboxConstants.providerName) {
					@Override
					public CloudCredentials login(LoginInfo info) throws CloudException {
						throw new AuthorizationFailedException(StringResolver.getString(R.string.fbrowse_clouds_dropbox_forbidden));
					}
				};
			}
		};
	}
}
