package com.jalnetor.clouds.interfaces;

import com.jalnetor.clouds.model.CloudCredentials;

/**
 * What a sign-in page tells its dialog: the address it was sent to with the grant, or how it ended.
 */
public interface LoginCallback extends LoginCallback2 {
	void onLoginUrl(String url);
}
