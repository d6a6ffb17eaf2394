/*
 * Holds the outcome of a connection check: the error, if any, and tri-state flags in which null
 * means not checked.
 */
package com.elmelia.exchange;

public class ValidationResult {
	public String host;
	public Exception exception;

	public Boolean emailValid;
	public Boolean credentialsValid;
	public Boolean serverValid;
	public Boolean portValid;
	public Boolean pathValid;
	public Boolean versionValid;

	/**
	 * Only the exception decides validity; flags set to false without an exception still count as
	 * valid.
	 */
	public boolean isValid() {
		return exception == null;
	}

	/**
	 * setException and setError both write the same field.
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setError(Exception error) {
		exception = error;
	}

	/**
	 * Lists only the checked flags, one per line; for example, credentials false and server true
	 * give Credentials: INVALID, then Server: VALID.
	 */
	public String describe() {
		StringBuilder builder = new StringBuilder();
		appendField(builder, "Email", emailValid);
		appendField(builder, "Credentials", credentialsValid);
		appendField(builder, "Server", serverValid);
		appendField(builder, "Port", portValid);
		appendField(builder, "Path", pathValid);
		appendField(builder, "Version", versionValid);
		return builder.toString();
	}

	private void appendField(StringBuilder builder, String name, Boolean value) {
		if (value != null) {
			if (builder.length() != 0) {
				builder.append("\n");
			}
			builder.append(String.format("%s: %s", name, describeState(value)));
		}
	}

	private String describeState(Boolean value) {
		return value == null ? "--" : value ? "VALID" : "INVALID";
	}
}
