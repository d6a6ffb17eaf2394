package com.jalnetor.clouds.utils.misc;

/**
 * The sign-in config a cloud drive is registered with (AppHelper.registerCloudProviders) when it
 * needs nothing of its own.
 */
public class DefaultCloudConfig {
}
