package com.elmelia.oauth;

/**
 * The sign-in screen that OAuthFlow opens and the provider's redirect (RedirectUriReceiverActivity)
 * returns to.
 */
public class OAuthLoginActivity extends OAuthLoginActivityBase {
}
