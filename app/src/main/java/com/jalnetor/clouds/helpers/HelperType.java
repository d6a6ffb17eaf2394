package com.jalnetor.clouds.helpers;

/**
 * The kinds of helper a HelperFactory builds for a cloud.
 */
public enum HelperType {
	DIR, DOWNLOAD, IODELCREATE, UPLOAD, LOGIN
}
