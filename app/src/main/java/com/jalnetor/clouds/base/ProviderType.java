package com.jalnetor.clouds.base;

/**
 * The kinds of helper a ProviderFactory builds for a cloud.
 */
public enum ProviderType {
	DIR, DOWNLOAD, IODELCREATE, UPLOAD, LOGIN
}
