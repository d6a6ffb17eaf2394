package com.elmelia.cleanup;

/**
 * Creates the preload-and-index task for one account, reporting to the listener; null when the
 * account has no preloader.
 */
public interface RequestFactory {
	PreloadTask create(String email, PreloadCallback listener);
}
