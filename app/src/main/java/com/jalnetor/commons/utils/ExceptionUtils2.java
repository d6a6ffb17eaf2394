/*
 * Classifies mail and network exceptions for retry decisions and offers alias methods over
 * inherited ExceptionHelper routines. isRetryable builds on isConnectionError. The aliases differ
 * only in name, and four of them return the same describeException text.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.SearchConnectionClosedException;
import com.elmelia.exceptions.SessionIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.sun.mail.util.FolderClosedIOException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.StoreClosedException;

public class ExceptionUtils2 extends ExceptionHelper {

	protected static String getAppName() {
		return Strings.appName();
	}

	/**
	 * Throws only the first non-null exception, wrapped in a RuntimeException; with no arguments
	 * or only nulls it returns normally.
	 */
	public static void throwAll(Exception... es) {
		for (Exception e : es) {
			if (e == null)
				continue;
			throw new RuntimeException(e);
		}
	}

	/**
	 * Connection failures count as not retryable. So do the listed gone, cancelled, moved and
	 * closed-search errors when hasThrowableOfType finds them in e. Anything else returns true.
	 */
	public static boolean isRetryable(Exception e) {
		if (isConnectionError(e))
			return false;
		if (hasThrowableOfType(e, SessionIsGoneException.class))
			return false;
		if (hasThrowableOfType(e, ObjectIsGoneException.class))
			return false;
		if (hasThrowableOfType(e, TaskCancelledException.class))
			return false;
		if (hasThrowableOfType(e, MessageHasMovedException.class))
			return false;
		if (hasThrowableOfType(e, SearchConnectionClosedException.class))
			return false;
		return true;
	}

	/**
	 * Closed-folder and closed-store errors match on e's own type only, and socket and host causes
	 * are checked only when e is a MessagingException. Example: a MessagingException caused by
	 * SocketTimeoutException gives true, while a plain IOException caused by SocketException gives
	 * false.
	 */
	public static boolean isConnectionError(Exception e) {
		if (e instanceof FolderClosedException)
			return true;
		if (e instanceof StoreClosedException)
			return true;
		if (e instanceof FolderClosedIOException)
			return true;
		if (e instanceof MessagingException) {
			if (hasCauseOfType(e, SocketException.class))
				return true;
			if (hasCauseOfType(e, SocketTimeoutException.class))
				return true;
			if (hasCauseOfType(e, UnknownHostException.class))
				return true;
			// The message must equal this text exactly, so a different case or extra words do not
			// match.
			if (StringUtils.equals(e.getMessage(), "Not connected"))
				return true;
		}
		return false;
	}

	/**
	 * A failure that another connection attempt (other security mode) can't mend: the server's
	 * certificate is not trusted, or the server refused the login.
	 */
	public static boolean isUnrecoverable(Exception e) {
		return isCertificateError(e) || hasCauseOfType(e, javax.mail.AuthenticationFailedException.class);
	}

	public static boolean hasCause(Throwable e, Class<?> type) {
		return hasCauseOfType(e, type);
	}

	// The short forms the callers use.

	public static boolean isCausedBy(Throwable e, Class<?> type) {
		return hasCauseOfType(e, type);
	}

	public static <T> T findCause(Throwable e, Class<T> type) {
		return getCauseOfType(e, type);
	}

	/**
	 * Throws the exception of the given type found in e's cause chain; returns when there is none.
	 */
	public static <T extends Throwable> void rethrowAs(Throwable e, Class<T> type) throws T {
		T cause = findCause(e, type);
		if (cause != null) {
			throw cause;
		}
	}

	/**
	 * describe, getDescription, getMessage and getShortMessage all return describeException's
	 * text, so none of them is shorter than the others.
	 */
	public static String describe(Throwable e) {
		return describeException(e);
	}

	public static String getDescription(Throwable e) {
		return describeException(e);
	}

	public static String getMessage(Throwable e) {
		return describeException(e);
	}

	public static String getShortMessage(Throwable e) {
		return describeException(e);
	}

	public static String getStackTrace(Throwable e) {
		return stackTraceToString(e);
	}

	public static Throwable getRootCause(Throwable e) {
		return rootCause(e);
	}

	/**
	 * An error dialog's title: the simple class name of the error, empty for none.
	 */
	public static String getTitle(Throwable e) {
		return e == null ? "" : e.getClass().getSimpleName();
	}

}
