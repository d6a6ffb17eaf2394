package com.elmelia.exceptions;

/**
 * The outcome of an account settings check.
 */
public enum ErrorCode {
	success, invalidEmailFormat, providerSettingsNotFound, settingsOrCredentialsError, unknownFailure
}
