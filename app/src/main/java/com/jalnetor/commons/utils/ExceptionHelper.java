/*
 * Helpers that turn throwables and their cause chains into text and answer questions about them.
 * Most cause-chain work goes through Apache Commons Lang's ExceptionUtils, which lists a throwable
 * followed by its causes, outermost first. distinctThrowables and describeException both drop an
 * entry whose message only repeats the next cause, so a wrapper built from a cause does not print
 * its text twice. Type checks feed predicates such as isNetworkError, breakCauseCycles rewrites
 * Throwable's private cause field by reflection, and rethrowFresh rebuilds an exception of the
 * same class reflectively. The class has no fields and every method is static.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionHelper {
	/**
	 * Captures the full printStackTrace output as one string, including any Caused by sections.
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * The result starts with "Version: <version>" and a blank line, e.g. "Version: 2.1\n\n",
	 * followed by the stack trace.
	 */
	public static String describeWithVersion(Throwable e, String version) {
		String header = "Version: " + version;
		header += "\n\n";
		return header + stackTraceToString(e);
	}

	/**
	 * The last entry of the chain is always kept. Any other entry is dropped when its message
	 * equals the next cause's message or the next cause's "ClassName: message" form. Example: new
	 * RuntimeException(ioEx), where ioEx is IOException("disk full"), has the message
	 * "java.io.IOException: disk full", so only ioEx is kept. A null input gives an empty list.
	 */
	public static List<Throwable> distinctThrowables(Throwable aThrowable) {
		List<Throwable> result = CommonHelpers.newArrayList();
		Throwable[] chain = ExceptionUtils.getThrowables(aThrowable);
		for (int i = 0; i < chain.length; i++) {
			Throwable current = chain[i];
			Throwable next = null;
			if (i + 1 < chain.length) {
				next = chain[i + 1];
			}

			String currentMessage = current.getMessage();
			if (next == null) {
				result.add(current);
			}
			else if (!CommonHelpers.equalsNullable(currentMessage, next.getMessage())
					&& !CommonHelpers.equalsNullable(currentMessage, formatThrowable(next))) {
				result.add(current);
			}
		}
		return result;
	}

	public static String getErrorMessage(Throwable e) {
		// The version text comes from the versionName of the AppVersion singleton.
		return describeWithVersion(e, AppVersion.getInstance().versionName);
	}

	/**
	 * Each entry after the first starts a new line, indented two spaces more than the one before
	 * and marked "'->". For three entries the result reads "a.A: m1", then "\n  '-> b.B: m2", then
	 * "\n    '-> c.C: m3". An empty list gives "".
	 */
	public static String formatExceptionChain(List<Throwable> throwables) {
		StringBuilder sb = new StringBuilder();
		StringBuilder indent = new StringBuilder();

		for (Throwable throwable : throwables) {
			if (sb.length() != 0) {
				indent.append("  ");
				sb.append(String.format("\n%s'-> ", indent));
			}
			String line = String.format("%s: %s", throwable.getClass().getName(), throwable.getMessage());
			sb.append(line);
		}

		return sb.toString();
	}

	public static Throwable rootCause(Throwable aThrowable) {
		return ExceptionUtils.getRootCause(aThrowable);
	}


	/**
	 * indexOfThrowable matches the exact class only, so a subclass of aClass in the chain does not
	 * count.
	 */
	public static boolean hasThrowableOfType(Throwable aThrowable, Class<? extends Exception> aClass) {
		int index = ExceptionUtils.indexOfThrowable(aThrowable, aClass);
		return index != -1;
	}

	/**
	 * Unlike hasThrowableOfType, indexOfType also matches subclasses of aClass anywhere in the
	 * chain.
	 */
	public static boolean hasCauseOfType(Throwable aThrowable, Class<?> aClass) {
		int index = ExceptionUtils.indexOfType(aThrowable, (Class<? extends Throwable>) aClass);
		return index != -1;
	}

	/**
	 * Both calls walk the same chain, so the index from indexOfType points into ts. The result is
	 * the first, outermost match, or null when nothing matches.
	 */
	public static <T> T getCauseOfType(Throwable aThrowable, Class<T> aClass) {
		Throwable[] ts = ExceptionUtils.getThrowables(aThrowable);
		int index = ExceptionUtils.indexOfType(aThrowable, (Class<? extends Throwable>) aClass);
		if (index == -1) {
			return null;
		}
		return (T)ts[index];
	}

	/**
	 * Returns normally when no throwable of aClass or a subclass is in the chain. Otherwise it
	 * throws the outermost match, which can be e itself because the chain starts with e.
	 */
	public static <T extends Exception> void rethrowCauseOfType(RuntimeException e, Class<T> aClass) throws T {
		if (hasCauseOfType(e, aClass)) {
			Throwable cause = getCauseOfType(e, aClass);
			T t = (T)cause;
			throw t;
		}
	}

	/**
	 * Decides whether aCurrentException's message is recorded and returns the message to carry to
	 * the next step. The message is skipped, and the previous one carried on, when it is null or
	 * empty, equals the previous message, or equals the next cause's "ClassName: message" form.
	 * Otherwise it is added to aExceptions through sanitizeMessage and carried on itself.
	 */
	private static String collectMessage(List<String> aExceptions, String aOldExceptionMessage,
			Throwable aCurrentException, Throwable aNextException) {

		String result = aCurrentException.getMessage();
		if (CommonHelpers.isNullOrEmptyString(result)) {
			result = aOldExceptionMessage;
		}
		else if (CommonHelpers.equalsNullable(aOldExceptionMessage, result)) {
			result = aOldExceptionMessage;
		}
		else if (CommonHelpers.equalsNullable(formatThrowable(aNextException), result)) {
			// the message only repeats the cause's "ClassName: message" form
			result = aOldExceptionMessage;
		}
		else {
			aExceptions.add(sanitizeMessage(result));
		}

		return result;
	}

	private static String sanitizeMessage(String message) {
		if (message.contains("login allowed only every 15 minutes)")) {
			return stub();
		}

		return message;
	}

	public static boolean messageEquals(Exception ex, String message) {
		return StringUtils.equals(ex.getMessage(), message);
	}

	/**
	 * Each check also matches subclasses anywhere in the chain, and the first hit returns true.
	 */
	public static boolean isNetworkError(Exception ex) {
		if (hasCauseOfType(ex, ConnectException.class)) {
			return true;
		}
		if (hasCauseOfType(ex, NoRouteToHostException.class)) {
			return true;
		}
		if (hasCauseOfType(ex, PortUnreachableException.class)) {
			return true;
		}
		if (hasCauseOfType(ex, UnknownHostException.class)) {
			return true;
		}
		if (hasCauseOfType(ex, SocketTimeoutException.class)) {
			return true;
		}
		if (hasCauseOfType(ex, SocketException.class)) {
			return true;
		}
		return false;
	}

	public static boolean isSubscriptionNotFound(Exception ex) {
		return messageEquals(ex, "The specified subscription was not found.");
	}

	/**
	 * Matches only CertificateException itself and not its subclasses, because hasThrowableOfType
	 * compares exact classes.
	 */
	public static boolean isCertificateError(Exception ex) {
		return ExceptionHelper.hasThrowableOfType(ex, CertificateException.class);
	}

	/**
	 * True only for a non-null exception whose message is exactly "Stub!".
	 */
	public static boolean isStubException(RuntimeException ex) {
		return ex != null && "Stub!".equals(ex.getMessage());
	}

	/**
	 * Builds the "ClassName: message" form that a wrapper created from a cause usually carries as
	 * its own message. A null throwable gives null.
	 */
	private static String formatThrowable(Throwable aThrowable) {
		if (aThrowable == null) {
			return null;
		}
		return String.format("%s: %s", aThrowable.getClass().getName(), aThrowable.getMessage());
	}

	/**
	 * Joins the distinct messages of the cause chain into one line,
	 * innermost message first, outer ones wrapping it in parentheses.
	 */
	public static String describeException(Throwable aThrowable) {
		if (aThrowable == null) {
			return "";
		}
		Throwable throwable = aThrowable;
		Throwable cause;
		String oldExceptionMessage = null;
		List<String> exceptions = CommonHelpers.newArrayList();
		String output = "";

		// collectMessage sees each throwable together with its cause, so the list ends up holding
		// the kept messages outermost first.
		while (throwable != null) {
			cause = safeCause(throwable);
			oldExceptionMessage = collectMessage(exceptions, oldExceptionMessage, throwable, cause);
			throwable = cause;
		}

		int n = exceptions.size();
		// Walking the list backwards wraps each outer message around what has been built so far.
		// For [outer, mid, inner] the output becomes "inner", then "mid (inner)", then "outer (mid
		// (inner))".
		for (int i = 0; i < n; i++) {
			String message = exceptions.get(n - i - 1);
			if (i == 0) {
				output = message;
			}
			else {
				String line = String.format("%s (%s)", message, output);
				output = line;
			}
		}

		// When no throwable in the chain had a usable message, the outermost class name is used
		// instead, e.g. "java.lang.NullPointerException".
		if (CommonHelpers.isNullOrEmptyString(output)) {
			output = aThrowable.getClass().getName();
		}

		return output;
	}

	private static Throwable safeCause(Throwable aThrowable) {
		if (aThrowable == null) {
			return null;
		}
		return ExceptionUtils.getCause(aThrowable);
	}

	public static List<Throwable> getThrowableChain(Throwable aThrowable) {
		return ExceptionUtils.getThrowableList(aThrowable);
	}

	public static String rootCauseStackTrace(Throwable aThrowable) {
		StringWriter out = new StringWriter();
		// printRootCauseStackTrace prints the root cause first and the wrappers after it.
		ExceptionUtils.printRootCauseStackTrace(aThrowable, new PrintWriter(out));
		return out.toString();
	}

	/**
	 * Walks the cause chain and clears the cause of the first throwable
	 * whose cause points back into the already visited chain.
	 */
	public static void breakCauseCycles(Throwable e) {
		// Stops at the first cause that was already visited. For e4→e3→e2→e1→e4 it visits e4, e3,
		// e2 and e1, then clears e1's cause, leaving e4→e3→e2→e1. Writing the private field
		// bypasses initCause, which refuses to set a cause a second time.
		Set<Throwable> visited = CommonHelpers.newHashSet();
		while (e != null) {
			visited.add(e);

			Throwable cause = e.getCause();
			if (visited.contains(cause)) {
				ReflectionUtils.setFieldValue(Throwable.class, e, "cause", null);
				break;
			}

			e = cause;
		}

	}

	/**
	 * Builds cause chains with cycles and prints how they behave.
	 */
	public static void demoCircularCauses() {
		Throwable e1;
		Throwable e2;
		Throwable e3;
		Throwable e4;

		System.err.println("--- 1");

		e1 = new Exception("e1");
		e2 = new Exception("e2", e1);
		e3 = new Exception("e3", e2);
		e4 = new Exception("e4", e3);
		// e1 was built without a cause, so initCause is allowed here and closes the loop back to
		// e4.
		e1.initCause(e4);
		breakCauseCycles(e4);
		e4.printStackTrace();

		System.err.println("--- 2");

		e1 = new Exception("e1");
		e2 = new Exception("e2", e1);
		e3 = new Exception("e3", e2);
		e4 = new Exception("e4", e3);
		// This time the loop returns to e3, so breakCauseCycles clears e1's cause after visiting
		// e4, e3, e2 and e1.
		e1.initCause(e3);
		breakCauseCycles(e4);
		e4.printStackTrace();

		e1 = new Exception("e1");
		e2 = new Exception("e2", e1);
		e3 = new Exception("e3", e2);
		e4 = new Exception("e4", e3);

		System.err.println("--- 3");

		try {
			// Throws IllegalArgumentException, because a throwable cannot be its own cause.
			e1.initCause(e1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		System.err.println("--- 4");

		try {
			// e4 already got a cause from its constructor, so initCause throws
			// IllegalStateException before it reaches the self-cause check.
			e4.initCause(e4);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		System.err.println("--- 5");

		try {
			// Throws IllegalStateException as well, because e2 already has e1 as its cause.
			e2.initCause(e3);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isConnectionPoolShutDown(IllegalStateException ex) {
		return messageEquals(ex, "Connection pool shut down");
	}

	public static boolean isConnectionNotOpen(IllegalStateException ex) {
		return messageEquals(ex, "Connection is not open");
	}

	/**
	 * Throws a new instance of the same class wrapping the given throwable,
	 * or the given throwable itself when no fitting constructor exists.
	 */
	public static <T extends Throwable> void rethrowFresh(T e) throws T {
		Class eClass = e.getClass();

		Throwable fresh;

		// The first choice is a public constructor taking one argument of e's class or a
		// superclass, e.g. MyException(Throwable). Any failure here, including an exception thrown
		// inside that constructor, falls through to a (String, Throwable) constructor called with
		// an empty message.
		try {
			Constructor<?> constructor = findConstructor(eClass, eClass);
			fresh = (Throwable)constructor.newInstance(e);
		}
		catch (Exception ex) {
			try {
				Constructor<?> constructor = findConstructorWithMessage(eClass, String.class, eClass);
				fresh = (Throwable)constructor.newInstance("", e);
			}
			catch (Exception ex2) {
				// When neither constructor is available, e itself is thrown unchanged.
				throw e;
			}
		}

		fresh.fillInStackTrace();

		throw (T)fresh;
	}

	/**
	 * getConstructor needs the exact public parameter types, so the search widens the argument
	 * type one superclass at a time. For MyException it tries MyException, then Exception, then
	 * Throwable, and gives up with NoSuchMethodException after Object.
	 */
	private static Constructor<?> findConstructor(Class<?> aClass, Class<?> aClassArgument)
			throws NoSuchMethodException, SecurityException {
		Constructor<?> constructor;

		try {
			constructor = aClass.getConstructor(aClassArgument);
		}
		catch (SecurityException ex) {
			throw ex;
		}
		catch (NoSuchMethodException ex) {
			if (aClassArgument.getSuperclass() == null) {
				throw ex;
			}
			constructor = findConstructor(aClass, aClassArgument.getSuperclass());
		}

		return constructor;
	}

	/**
	 * Uses the same widening search as findConstructor, but looks for a (String, argument)
	 * constructor.
	 */
	private static Constructor<?> findConstructorWithMessage(Class<?> aClass, Class<String> aClassString,
			Class<?> aClassArgument) throws NoSuchMethodException, SecurityException {
		Constructor<?> constructor;

		try {
			constructor = aClass.getConstructor(aClassString, aClassArgument);
		}
		catch (SecurityException ex) {
			throw ex;
		}
		catch (NoSuchMethodException ex) {
			if (aClassArgument.getSuperclass() == null) {
				throw ex;
			}
			constructor = findConstructorWithMessage(aClass, aClassString, aClassArgument.getSuperclass());
		}

		return constructor;
	}

	protected static String stub() {
		throw new RuntimeException();
	}

}
