/*
 * Classifies, describes and rethrows exceptions by walking their cause chains with commons-lang3
 * ExceptionUtils. isRecoverable and isConnectionError sort exceptions by type and by what their
 * chain or message contains. The describers fold a chain into one line or an indented listing,
 * dropping messages that only repeat the cause. rethrow builds a fresh instance of the same class
 * with the original as constructor argument. breakCauseCycle cuts a looping cause chain, and
 * runCauseCycleTests exercises it along with initCause's own checks.
 */
package com.jalnetor.commons.utils;

import com.elmelia.Strings;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.SessionIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.sun.mail.util.FolderClosedIOException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Set;

import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.StoreClosedException;

import microsoft.exchange.webservices.data.ServiceResponseException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Exceptions {
    public static String getStackTrace(Throwable error) {
        StringWriter s = new StringWriter();
        PrintWriter out = new PrintWriter(s);
        error.printStackTrace(out);
        return s.toString();
    }

    /**
     * ExceptionUtils.printRootCauseStackTrace prints the root cause's trace first, followed by the
     * wrapping exceptions.
     */
    public static String getRootStackTrace(Throwable error) {
        StringWriter s = new StringWriter();
        PrintWriter out = new PrintWriter(s);
        ExceptionUtils.printRootCauseStackTrace(error, out);
        return s.toString();
    }

    /**
     * Returns false for connection errors and for the four listed types. These are matched with
     * instanceof, so subclasses count too; every other exception gives true.
     */
    public static boolean isRecoverable(Exception e) {
        if (isConnectionError(e)) {
            return false;
        }
        if (e instanceof SessionIsGoneException) {
            return false;
        }
        if (e instanceof ObjectIsGoneException) {
            return false;
        }
        if (e instanceof TaskCancelledException) {
            return false;
        }
        if (e instanceof MessageHasMovedException) {
            return false;
        }
        return true;
    }

    /**
     * indexOfType matches subclasses of type anywhere in the cause chain, while indexOfThrowable
     * in containsThrowable matches only the exact class.
     */
    public static boolean containsType(Throwable e, Class<? extends Exception> type) {
        return ExceptionUtils.indexOfType(e, type) != -1;
    }

    public static boolean containsThrowable(Throwable e, Class<? extends Exception> type) {
        return ExceptionUtils.indexOfThrowable(e, type) != -1;
    }

    /**
     * The three closed-folder or closed-store types count on their own. Another MessagingException
     * counts only if its chain holds a socket, timeout or unknown-host error, or its message
     * contains "Not connected". Any other exception gives false.
     */
    public static boolean isConnectionError(Exception e) {
        if (e instanceof FolderClosedException) {
            return true;
        }
        if (e instanceof StoreClosedException) {
            return true;
        }
        if (e instanceof FolderClosedIOException) {
            return true;
        }
        if (e instanceof MessagingException) {
            if (containsType(e, SocketException.class)) {
                return true;
            }
            if (containsType(e, SocketTimeoutException.class)) {
                return true;
            }
            if (containsType(e, UnknownHostException.class)) {
                return true;
            }
            if (StringUtils.contains(e.getMessage(), "Not connected")) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String describe(Throwable error) {
        return getErrorMessageChain(error);
    }

    /**
     * Messages are collected outermost first, then folded from the root outward, so messages A, B
     * and C give "A (B (C))". If no usable message is found, the outer exception's class name is
     * returned; null gives "".
     */
    public static String getErrorMessageChain(Throwable error) {
          if (error == null)
          {
              return "";
          }

          List<String> errorMessages = Utils.newArrayList();

          String lastErrorMessage = null;
          Throwable cause = null;
          Throwable lastCause = error;

          while (lastCause != null) {
              cause = getCause(lastCause);
              // addMessage returns the last kept message, which the next step compares against to
              // skip a repeat.
              lastErrorMessage = addMessage(errorMessages, lastErrorMessage, lastCause, cause);
              lastCause = cause;
          }

          String errorMessage = "";
          int index = 0;
          int size = errorMessages.size();

          while (index < size) {
              // Index 0 takes the last entry, which is the innermost kept message. Each later step
              // puts the text built so far in parentheses after the next outer message.
              String message = errorMessages.get(size - index - 1);

              if (index != 0) {
                  message = String.format("%s (%s)", message, errorMessage);
              }

              errorMessage = message;
              index++;
          }

          if (Utils.isEmpty(errorMessage)) {
              errorMessage = error.getClass().getName();
          }

          return errorMessage;
    }

    /**
     * Each entry after the first goes on a new line, indented two more spaces than the one before
     * and prefixed with "'-> ". Three entries give lines starting "X: a", "  '-> Y: b" and "
     * '-> Z: c".
     */
    public static String formatChain(List<Throwable> es) {
        StringBuilder b = new StringBuilder();
        StringBuilder d = new StringBuilder();
        for (Throwable t : es) {
            if (b.length() != 0) {
                d.append("  ");
                b.append(String.format("\n%s'-> ", d));
            }
            b.append(String.format("%s: %s", t.getClass().getName(), t.getMessage()));
        }
        return b.toString();
    }

    /**
     * getThrowables lists the chain from outermost to innermost. An exception is dropped when its
     * message equals the next one's message or the next one formatted as "Class: message". The
     * last throwable has no successor, so it is always kept.
     */
    public static List<Throwable> getDistinctThrowables(Throwable e) {
        List<Throwable> r = Utils.newArrayList();
        Throwable[] throwables = ExceptionUtils.getThrowables(e);
        for (int i = 0; i < throwables.length; i++) {
            Throwable t1 = throwables[i];
            Throwable t2 = i + 1< throwables.length ? throwables[i + 1] : null;
            String m1 = t1.getMessage();
            boolean duplicate =
                    t2 != null &&
                    (Utils.equal(m1, t2.getMessage()) || Utils.equal(m1, formatThrowable(t2)));
            if (!duplicate) {
                r.add(t1);
            }
        }
        return r;
    }

    /**
     * Keeps a message only if it is non-empty, differs from the last kept one, and is not just the
     * cause shown as "Class: message". The stored text goes through translateMessage, while the
     * untranslated text is returned for the next comparison.
     */
    private static String addMessage(List<String> errorMessages, String originalErrorMessage, Throwable e, Throwable cause) {
        String message = e.getMessage();

        if (!Utils.isEmpty(message)) {
            if (!Utils.equal(originalErrorMessage, message)) {
                if (!Utils.equal(formatThrowable(cause), message)) {
                    errorMessages.add(translateMessage(message));
                    originalErrorMessage = message;
                }
            }
        }

        return originalErrorMessage;
    }

    private static String formatThrowable(Throwable e) {
        return e == null ? null : String.format("%s: %s", e.getClass().getName(), e.getMessage());
    }

    private static String translateMessage(String error) {
        // This server message is replaced by the app's own login-too-often text.
        if (error.contains("login allowed only every 15 minutes)")) {
            return Strings.loginTooOftenMessage();
        }

        return error;
    }

    public static String getReport(Throwable e) {
        String version = AppVersion.getInstance().versionName;
        return getReportWithVersion(e, version);
    }

    /**
     * The report is "Version: " plus the version, a blank line, and then the full stack trace.
     */
    public static String getReportWithVersion(Throwable e, String version) {
        String result = "Version: " + version;
        result += "\n\n";
        result += getStackTrace(e);
        return result;
    }

    /**
     * Matches the message "Stub!" exactly; a null exception gives false.
     */
    public static boolean isStub(RuntimeException e) {
        return e != null && "Stub!".equals(e.getMessage());
    }

    /**
     * First tries a public constructor that takes the exception itself, then one that takes a
     * String and the exception, passing an empty message. If neither can be found or called, e
     * itself is thrown. For an IOException the search tries IOException, Exception and then
     * Throwable as the parameter type, and builds new IOException(e).
     */
    public static <T extends Throwable> void rethrow(T e) throws T {
        Class<?> clazz = e.getClass();

        Throwable ex;

        try {
            Constructor<?> constructor = findConstructor(clazz, clazz);
            Object value = constructor.newInstance(e);
            ex = (Throwable) value;
        } catch (Exception nosuchmethod) {
            try {
                Constructor<?> constructor = findConstructorWithMessage(clazz, String.class, clazz);
                Object value = constructor.newInstance("", e);
                ex = (Throwable) value;
            } catch (Exception error) {
                // Can't rethrow in the expected class.
                throw e;
            }
        }

        // Re-records the new instance's stack trace so it points at this method.
        ex.fillInStackTrace();
        throw (T) ex;
    }

    /**
     * Walks up from the cause type through its superclasses until clazz has a public constructor
     * that takes that type. Once Object has been tried, the NoSuchMethodException is passed on.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Class<?> cause) throws NoSuchMethodException, SecurityException {
        try {
            return clazz.getConstructor(cause);
        } catch (SecurityException works) {
            throw works;
        } catch (NoSuchMethodException nosuch) {
            if (cause.getSuperclass() == null) {
                throw nosuch;
            }
            return findConstructor(clazz, cause.getSuperclass());
        }
    }

    private static Constructor<?> findConstructorWithMessage(Class<?> clazz, Class<String> message, Class<?> cause) throws NoSuchMethodException, SecurityException {
        try {
            return clazz.getConstructor(message, cause);
        } catch (SecurityException works) {
            throw works;
        } catch (NoSuchMethodException nosuch) {
            if (cause.getSuperclass() == null) {
                throw nosuch;
            }
            return findConstructorWithMessage(clazz, message, cause.getSuperclass());
        }
    }

    /**
     * This check and the two below match a substring of the exception's message.
     */
    public static boolean isPoolShutdown(IllegalStateException e) {
        return messageContains(e, "Connection pool shut down");
    }

    public static boolean isConnectionClosed(IllegalStateException e) {
        return messageContains(e, "Connection is not open");
    }

    public static boolean isSubscriptionMissing(ServiceResponseException e) {
        return messageContains(e, "The specified subscription was not found.");
    }

    public static boolean messageContains(Exception e, String token) {
        String m = e.getMessage();
        return StringUtils.contains(m, token);
    }

    public static boolean isCertificateError(Exception e) {
        return containsThrowable(e, CertificateException.class);
    }

    private static Throwable getCause(Throwable e) {
        return e == null ? null : ExceptionUtils.getCause(e);
    }

    /**
     * The index from indexOfType, which matches subclasses, points into the same outermost-first
     * array that getThrowables returns; no match gives null.
     */
    public static <T> T findThrowableOfType(Throwable e, Class<T> clazz) {
        Throwable[] all = ExceptionUtils.getThrowables(e);
        int index = ExceptionUtils.indexOfType(e, (Class<? extends Throwable>) clazz);
        return index == -1 ? null : (T) all[index];
    }

    /**
     * Throws the found throwable itself, not a copy; when the chain holds no such type the method
     * simply returns.
     */
    public static <T extends Exception> void rethrowIfType(RuntimeException e, Class<T> clazz) throws T {
        T t = findThrowableOfType(e, clazz);
        if (t != null) {
            throw t;
        }
    }

    /**
     * Walks the chain, recording each throwable. When the next cause has already been seen, the
     * current throwable's private cause field is set to null through reflection, so the chain ends
     * at the last new element. For example, e4→e3→e2→e1→e4 becomes e4→e3→e2→e1.
     */
    public static void breakCauseCycle(Throwable e) {
        Set<Throwable> set = Utils.newHashSet();
        while (e != null) {
            set.add(e);
            Throwable cause = e.getCause();
            if (set.contains(cause)) {
                ReflectUtils.setDeclaredFieldValue(Throwable.class, e, "cause", null);
                break;
            }
            e = cause;
        }
    }

    /**
     * Cases 1 and 2 build four-element chains that loop back to e4 and to e3, cut them, and print
     * the result to standard error. Cases 3 to 5 print what initCause throws:
     * IllegalArgumentException for self-causation on e1, and IllegalStateException for e4 and e2,
     * whose causes were set in their constructors.
     */
    public static void runCauseCycleTests() {
        {
            System.err.println("--- 1");
            Exception e1 = new Exception("e1");
            Exception e2 = new Exception("e2", e1);
            Exception e3 = new Exception("e3", e2);
            Exception e4 = new Exception("e4", e3);
            e1.initCause(e4);
            breakCauseCycle(e4);
            e4.printStackTrace();
        }

        {
            System.err.println("--- 2");
            Exception e1 = new Exception("e1");
            Exception e2 = new Exception("e2", e1);
            Exception e3 = new Exception("e3", e2);
            Exception e4 = new Exception("e4", e3);
            e1.initCause(e3);
            breakCauseCycle(e4);
            e4.printStackTrace();
        }

        // These four exceptions are shared by cases 3 to 5; e1 has no cause yet.
        Exception e1 = new Exception("e1");
        Exception e2 = new Exception("e2", e1);
        Exception e3 = new Exception("e3", e2);
        Exception e4 = new Exception("e4", e3);

        {
            System.err.println("--- 3");
            try {
                e1.initCause(e1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        {
            System.err.println("--- 4");
            try {
                e4.initCause(e4);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        {
            System.err.println("--- 5");
            try {
                e2.initCause(e3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
