/*
 * Mutable result holder with a success flag, an integer error code and an Exception.
 */
package com.elmelia.activity.messagecompose;

public class SendResult {
	public boolean success;
	public int errorCode;
	public Exception error;
}
