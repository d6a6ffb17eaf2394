/*
 * Records the outcome of a connection check. Each Boolean flag stays null until a probe sets it
 * true or false, every HTTP status seen is appended to a track list, and the last status and any
 * exception are kept. toReport then renders the flags, the final status, the track, any SSL
 * redirect and the error chain as text for display.
 */
package com.elmelia.exchange;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import my.apache.http.HttpException;

public class ConnectionReport {
	/**
	 * These flags have three states: null means not checked, which toReport shows as "--" or
	 * leaves out.
	 */
	public Boolean serverOk;
	public Boolean webDavOk;
	public Boolean credentialsOk;
	public Boolean mailboxOk;
	/**
	 * Holds every status code in the order received, while statusCode holds only the final one.
	 */
	public ArrayList<Integer> statusCodes = new ArrayList<Integer>();
	public Exception error;
	public int statusCode;
	public Boolean emailOk;
	public Boolean loginPathOk;
	public Boolean sslOk;
	public String sslRedirectUrl;

	public void setWebDavOk() {
		webDavOk = true;
	}

	public void setError(HttpException e) {
		error = e;
	}

	public void setError(IOException e) {
		error = e;
	}

	public void setWebDavFailed() {
		webDavOk = false;
	}

	public void setError(URISyntaxException e) {
		error = e;
	}

	public void setCredentialsOk() {
		credentialsOk = true;
	}

	public void setCredentialsFailed() {
		credentialsOk = false;
	}

	public void setServerOk() {
		serverOk = true;
	}

	public void setServerFailed() {
		serverOk = false;
	}

	public void setMailboxOk() {
		mailboxOk = true;
	}

	public void setMailboxFailed() {
		mailboxOk = false;
	}

	public void setEmailFailed() {
		emailOk = false;
	}

	public void setLoginPathFailed() {
		loginPathOk = false;
	}

	public void setSslFailed() {
		this.sslOk = false;
	}

	/**
	 * True for any 2xx final status: for example, 207 / 100 gives 2, while 440 / 100 gives 4 and
	 * so false. It is also false before setStatusCode runs, because statusCode starts at 0.
	 */
	public boolean isSuccess() {
		return statusCode / 100 == 2;
	}

	public void addTrack(int statusCode) {
		statusCodes.add(statusCode);
	}

	public void setSslRedirectUrl(String redirectUrl) {
		this.sslRedirectUrl = redirectUrl;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setError(Exception e) {
		this.error = e;
	}

	/**
	 * When wantShowEmpty is false, flags that are still null are left out. The error is passed to
	 * Track.it on every call, not only the first.
	 */
	public String toReport(boolean wantShowEmpty) {
		StringBuilder sb = new StringBuilder();

		appendRow(sb, wantShowEmpty, "Email", emailOk);
		appendRow(sb, wantShowEmpty, "Credentials", credentialsOk);
		appendRow(sb, wantShowEmpty, "Server", serverOk);
		appendRow(sb, wantShowEmpty, "WebDav path", webDavOk);
		appendRow(sb, wantShowEmpty, "Mailbox name", mailboxOk);
		appendRow(sb, wantShowEmpty, "Login path", loginPathOk);
		appendRow(sb, wantShowEmpty, "SSL", sslOk);

		sb.append("\n");
		sb.append("Status: " + statusCode);
		sb.append("\n");
		sb.append("\n");
		sb.append("Track: " + StringUtils.join(statusCodes, ", "));

		if (sslRedirectUrl != null) {
			sb.append("You have requested SSL, but server redirected us to NON SSL url " + sslRedirectUrl);
		}

		if (error != null) {
			sb.append("\n");
			sb.append(Exceptions.getErrorMessageChain((Throwable) error));
			sb.append("\n");
			Track.it(error);
		}

		return sb.toString();
	}

	private void appendRow(StringBuilder sb, boolean wantShowEmpty, String name, Boolean value) {
		if (value == null && !wantShowEmpty) {
			return;
		}

		// For example, ("SSL", false) gives "SSL: INVALID\n" and ("SSL", null) gives "SSL: --\n".
		sb.append(String.format("%s: %s\n", name, value == null ? "--" : value ? "VALID" : "INVALID"));
	}
}
