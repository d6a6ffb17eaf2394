package com.elmelia.exceptions;

/**
 * The outcome of an account setup check.
 */
public enum ErrorCode {
	success,
	invalidEmailFormat,
	providerSettingsNotFound,
	settingsOrCredentialsError,
	unknownFailure,
	RedirectUrl,
}
