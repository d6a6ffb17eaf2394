package com.jalnetor.clouds.utils.misc;

/**
 * OneDrive's own sign-in config (AppHelper.registerCloudProviders registers OneDrive with it).
 */
public class OneDriveCloudConfig extends DefaultCloudConfig {
}
