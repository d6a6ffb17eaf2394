/*
 * Collects what one login attempt learned: the status code of each request in order, the last
 * status code, any exception, an SSL downgrade redirect and a three-state flag per check.
 * ExchangeLogin fills it through the mark and set methods. describe() turns it into readable text,
 * and isSuccess() judges the outcome from the last status alone.
 */
package com.elmelia.exchange;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import my.apache.http.HttpException;

public class ExchangeLoginResult {
	public ArrayList<Integer> trace = new ArrayList<Integer>();
	public int statusCode;
	public Exception exception;
	public String sslRedirectUrl;

	/**
	 * Each flag stays null until a check decides it, so null means unknown rather than invalid.
	 */
	public Boolean emailValid;
	public Boolean credentialsValid;
	public Boolean serverValid;
	public Boolean webDavPathValid;
	public Boolean mailboxValid;
	public Boolean loginPathValid;
	public Boolean sslValid;

	public void addTrace(int statusCode) {
		trace.add(statusCode);
	}

	/**
	 * A null value prints -- when showUnknown is set and is skipped otherwise. true and false
	 * print VALID and INVALID.
	 */
	private void appendLine(StringBuilder sb, boolean showUnknown, String field, Boolean value) {
		if (value == null && showUnknown == false) {
			return;
		}
		sb.append(String.format("%s: %s\n", field, value == null ? "--" : value.booleanValue() == true ? "VALID" : "INVALID"));
	}

	public String describe(boolean showUnknown) {
		StringBuilder sb = new StringBuilder();

		appendLine(sb, showUnknown, "Email", emailValid);
		appendLine(sb, showUnknown, "Credentials", credentialsValid);
		appendLine(sb, showUnknown, "Server", serverValid);
		appendLine(sb, showUnknown, "WebDav path", webDavPathValid);
		appendLine(sb, showUnknown, "Mailbox name", mailboxValid);
		appendLine(sb, showUnknown, "Login path", loginPathValid);
		appendLine(sb, showUnknown, "SSL", sslValid);

		sb.append("\n");
		sb.append("Status: " + statusCode);

		sb.append("\n");
		sb.append("\n");
		// The trace lists codes in request order, for example 440, 302, 200, 207 for a form login
		// followed by a successful PROPFIND.
		sb.append("Track: " + StringUtils.join(trace, ", "));

		if (sslRedirectUrl != null) {
			sb.append("You have requested SSL, but server redirected us to NON SSL url " + sslRedirectUrl);
		}
		if (exception != null) {
			sb.append("\n");
			sb.append(ExceptionUtils2.describeException(exception));
			sb.append("\n");
			Track.it(exception);
		}

		return sb.toString();
	}

	public void markWebDavPathValid() {
		webDavPathValid = true;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setException(IOException e) {
		exception = e;
	}

	public void setException(Exception e) {
		exception = e;
	}

	public void setSslRedirectUrl(String redirectUrl) {
		sslRedirectUrl = redirectUrl;
	}

	public void setException(URISyntaxException e) {
		exception = e;
	}

	public void setException(HttpException e) {
		exception = e;
	}

	public void markWebDavPathInvalid() {
		webDavPathValid = false;
	}

	public void markCredentialsValid() {
		credentialsValid = true;
	}

	public void markCredentialsInvalid() {
		credentialsValid = false;
	}

	public void markServerValid() {
		serverValid = true;
	}

	public void markServerInvalid() {
		serverValid = false;
	}

	public void markMailboxValid() {
		mailboxValid = true;
	}

	public void markMailboxInvalid() {
		mailboxValid = false;
	}

	public void markEmailInvalid() {
		emailValid = false;
	}

	public void markLoginPathInvalid() {
		loginPathValid = false;
	}

	public void markSslInvalid() {
		sslValid = false;
	}

	/**
	 * Integer division keeps only the status class: 207 / 100 is 2, so it succeeds. The 0 from an
	 * aborted attempt fails, and so does 404.
	 */
	public boolean isSuccess() {

		return statusCode / 100 == 2;
	}
}
