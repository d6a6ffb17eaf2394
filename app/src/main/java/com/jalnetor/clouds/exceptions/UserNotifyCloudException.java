package com.jalnetor.clouds.exceptions;

/**
 * A cloud error whose message is meant for the user.
 */
public class UserNotifyCloudException extends CloudException {
	private static final long serialVersionUID = 1L;
}
