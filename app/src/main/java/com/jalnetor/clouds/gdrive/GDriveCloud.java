/*
 * Wires the Drive provider into CloudBase. The constructor supplies a GDriveInfo and the provider
 * name, and createProvider hands back an OperationFactory bound to this instance. The OAuth
 * endpoints and client credentials are read from the static GDriveConstants fields on each call,
 * so later changes to those fields take effect.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.base.ProviderFactory;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.operations.OperationFactory;

public class GDriveCloud extends CloudBase {

	public GDriveCloud() {
		super(new GDriveInfo(), GDriveConstants.PROVIDER_NAME);
	}

	@Override
	protected ProviderFactory createProvider() {
		return new OperationFactory(this);
	}

	@Override
	public String getAuthUrl() {
		return GDriveConstants.authUrl;
	}

	@Override
	public String getClientId() {
		return GDriveConstants.clientId;
	}

	@Override
	public String getClientSecret() {
		return GDriveConstants.clientSecret;
	}

	/**
	 * The token endpoint setting, the same one GDriveInfo uses.
	 */
	@Override
	public String getTokenUrl() {
		return GDriveConstants.tokenUrl;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
