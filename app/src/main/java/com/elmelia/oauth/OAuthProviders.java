/*
 * Maps a numeric provider id to a new OAuthProvider named for that provider's sign-in service,
 * built afresh on each call.
 */
package com.elmelia.oauth;

import com.jalnetor.pgp.UnexpectedException;

/**
 * The OAuth providers by the ids the code gives them.
 */
public class OAuthProviders {

	public static OAuthProvider get(int providerId) {
		switch (providerId) {
			case 1:
				return new OAuthProvider("google");
			case 2:
				return new OAuthProvider("outlook");
			case 3:
				return new OAuthProvider("yahoo");
			case 5:
				return new OAuthProvider("sanebox");
			case 6:
				return new OAuthProvider("google-drive");
			// Ids without a case, such as 0 or 4, throw instead of returning null.
			default:
				throw new UnexpectedException(providerId);
		}
	}
}
