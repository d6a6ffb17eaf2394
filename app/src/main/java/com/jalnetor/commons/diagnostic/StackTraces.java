/*
 * Reads the current thread's stack to find or print who called into the code: either the first
 * frame outside a set of ignored classes, or a frame at a fixed depth. The fixed indexes assume
 * that [0] and [1] are stack-capture frames and [2] is the method that asked, as Android reports
 * them. Printed output goes to standard output.
 */
package com.jalnetor.commons.diagnostic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stack traces.
 * 
 */
public class StackTraces {
  /**
   * Find call from caller with ignore from classes names.
   */
  public static StackTraceElement findCaller(Class<?>... ignoreClasses) {
    // Gather them here
    Set<String> ignore = new HashSet<String>();
    for (Class<?> ignoreClass : ignoreClasses)
      ignore.add(ignoreClass.getName());
    // Include this class by-default
    ignore.add(StackTraces.class.getName());
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // Caller is second here. Start from [2]
    for (int i = 2; i < traces.length; i++) {
      StackTraceElement st = traces[i];
      if (!ignore.contains(st.getClassName()))
        return st;
    }
    // Reached only when every frame from [2] on belongs to an ignored class.
    return null;
  }

  public static String formatStackTrace(int skip) {
    StringBuilder sb = new StringBuilder();
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // With skip 0 the output begins at [3], the method that called formatStackTrace; each extra
    // skip drops the next frame outward.
    for (int i = 3 + skip; i < traces.length; i++) {
      StackTraceElement st = traces[i];
      String fullClassName = st.getClassName();
      String methodName = st.getMethodName();
      int lineNumber = st.getLineNumber();
      sb.append(fullClassName + "." + methodName + ":" + lineNumber + "\r\n");
    }
    return sb.toString();
  }

  public static String formatElements(List<StackTraceElement> list) {
    StringBuilder sb = new StringBuilder();
    for (StackTraceElement e : list) {
      // The "    '->" marker goes before the first entry only. An empty list yields just "\n", and
      // one element gives "    '->\n    a.B.m:12\n".
      if (sb.length() == 0)
        sb.append("    '->");
      String line = String.format("\n    %s.%s:%s", e.getClassName(), e.getMethodName(), e.getLineNumber());
      sb.append(line);
    }
    sb.append("\n");
    return sb.toString();
  }

  public static List<StackTraceElement> collectCallers(int count, Class<?>... ignoreClasses) {
    // Gather them here
    Set<String> ignore = new HashSet<String>();
    for (Class<?> ignoreClass : ignoreClasses)
      ignore.add(ignoreClass.getName());
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    List<StackTraceElement> list = new ArrayList<StackTraceElement>();
    // Caller is second here. Start from [2]
    for (int i = 2; i < traces.length; i++) {
      StackTraceElement st = traces[i];
      if (ignore.contains(st.getClassName()))
        continue;
      list.add(st);
      // The size check comes after the add, so a count of zero or less still returns one frame
      // when any is left. StackTraces is not added to the ignore set here, so this method's own
      // frame is counted unless that class is passed in.
      if (list.size() >= count)
        break;
    }
    return list;
  }

  public static void printTrace() {
    printTraceWithCaller();
  }

  public static void main(String[] args) {
    printTrace();
  }

  public static void printTraceWithCaller() {
    printStackTrace();
    System.out.println();
    System.out.println("g() was called by " + getCallerLocation());
  }

  public static String getCallerLocation() {
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    // [4] is two calls above this method: called from printTraceWithCaller, it gives that method's
    // caller, such as printTrace.
    StackTraceElement st = traces[4];
    String fullClassName = st.getClassName();
    String methodName = st.getMethodName();
    int lineNumber = st.getLineNumber();
    return fullClassName + "." + methodName + ":" + lineNumber;
  }

  public static String getCurrentLocation() {
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    StackTraceElement st = traces[3];
    String fullClassName = st.getClassName();
    String methodName = st.getMethodName();
    int lineNumber = st.getLineNumber();
    return fullClassName + "." + methodName + ":" + lineNumber;
  }

  public static void printStackTrace() {
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    for (int i = 2; i < traces.length; i++) {
      StackTraceElement st = traces[i];
      String fullClassName = st.getClassName();
      String methodName = st.getMethodName();
      int lineNumber = st.getLineNumber();
      String msg = fullClassName + "." + methodName + ":" + lineNumber;
      System.out.println(msg);
    }
  }
}
