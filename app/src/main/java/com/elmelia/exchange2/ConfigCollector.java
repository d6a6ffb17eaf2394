/*
 * Holds the results of an Exchange configuration check: one error and several tri-state flags,
 * where null means the check did not decide that aspect. report() turns the decided flags into
 * text, one line per flag, in a fixed order.
 */
package com.elmelia.exchange2;

public class ConfigCollector {
	public Exception error;
	public Boolean emailOk;
	public Boolean credentialsOk;
	public Boolean serverOk;
	public Boolean portOk;
	public Boolean pathOk;

	public Boolean versionOk;

	public String note;

	public boolean hasNoError() {
		return error == null;
	}

	public void setError(Exception e) {
		error = e;
	}

	public void recordError(Exception e) {
		error = e;
	}

	/**
	 * Flags still null are left out. For example, serverOk true, portOk false and all other flags
	 * null give "Server: VALID", a newline, then "Port: INVALID".
	 */
	public String report() {
		StringBuilder message = new StringBuilder();
		appendField(message, "Email", emailOk);
		appendField(message, "Credentials", credentialsOk);
		appendField(message, "Server", serverOk);
		appendField(message, "Port", portOk);
		appendField(message, "Path", pathOk);
		appendField(message, "Version", versionOk);
		return message.toString();
	}

	private void appendField(StringBuilder message, String field, Boolean ok) {
		if (ok == null) {
			return;
		}
		// A newline goes only between entries, so the text never starts or ends with one.
		if (message.length() != 0) {
			message.append("\n");
		}
		message.append(String.format("%s: %s", field, formatFlag(ok)));
	}

	private String formatFlag(Boolean ok) {
		return ok == null ? "--" : ok ? "VALID" : "INVALID";
	}
}
