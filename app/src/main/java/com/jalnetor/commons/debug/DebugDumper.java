/*
 * Collects static debugging helpers for Android code. It turns connectivity types and drawable
 * state ids into names, lists fields and getter-style methods by reflection, and renders public
 * non-final fields as indented JSON. It also logs intents, bundles, motion events and drawable
 * states, and wraps every view in a tree with a touch-logging listener. Other helpers write thread
 * names to a file, copy the app data directory to external storage and diff two objects field by
 * field. Helpers that take a category return early when Track.isDisabled reports it off, and the
 * static indent string is changed only by diffFields through the two indent helpers.
 */
package com.jalnetor.commons.debug;

import static com.jalnetor.commons.diagnostic.Track.isDisabled;
import static com.jalnetor.commons.diagnostic.Track.me;
import static com.jalnetor.commons.utils.CacheEntry.FIELD_COMPARATOR;
import static com.jalnetor.commons.utils.CacheEntry.METHOD_COMPARATOR;
import static com.jalnetor.commons.utils.CommonHelpers.appendFormatted;
import static com.jalnetor.commons.utils.CommonHelpers.appendLineFormatted;
import static com.jalnetor.commons.utils.CommonHelpers.concat;
import static com.jalnetor.commons.utils.CommonHelpers.ensureParentDir;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyArray;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.notEquals;
import static com.jalnetor.commons.utils.CommonHelpers.printFormatted;
import static com.jalnetor.commons.utils.CommonHelpers.removeSuffix;
import static com.jalnetor.commons.utils.CommonHelpers.setOf;
import static com.jalnetor.commons.utils.CommonHelpers.sortArray;
import static com.jalnetor.commons.utils.CommonHelpers.sortList;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;
import static com.jalnetor.commons.utils.CommonHelpers.toHexString;
import static com.jalnetor.commons.utils.IoUtils.writeStringToFile;
import static com.jalnetor.commons.utils.MotionEvents.actionToString;
import static com.jalnetor.commons.utils.ReflectionUtils.getFieldValue;
import static com.jalnetor.commons.utils.ReflectionUtils.invokeMethod;
import static com.jalnetor.commons.utils.ReflectionUtils.isFinalField;
import static com.jalnetor.pub.commons.utils.StringUtils.join;
import static java.lang.reflect.Modifier.isFinal;
import static java.lang.reflect.Modifier.isPublic;
import static java.util.regex.Pattern.matches;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class DebugDumper {
  /**
   * Prefix for diffFields output; being static, every diff, nested or not, shares this one value.
   */
  private static String indent = "";
  private static String indentStep = "  ";

  public static String connectivityTypeName(int type) {
    // Tests run in the written order and an unlisted type falls back to its decimal text, e.g. 1
    // gives ConnectivityManager.TYPE_WIFI and 12 gives "12".
    return type == 7 ? "ConnectivityManager.TYPE_BLUETOOTH" : type == 8 ? "ConnectivityManager.TYPE_DUMMY" :
        type == 9 ? "ConnectivityManager.TYPE_ETHERNET" : type == 0 ? "ConnectivityManager.TYPE_MOBILE" :
            type == 4 ? "ConnectivityManager.TYPE_MOBILE_DUN" : type == 5 ? "ConnectivityManager.TYPE_MOBILE_HIPRI" :
                type == 2 ? "ConnectivityManager.TYPE_MOBILE_MMS" : type == 3 ? "ConnectivityManager.TYPE_MOBILE_SUPL" :
                    type == 17 ? "ConnectivityManager.TYPE_VPN" : type == 1 ? "ConnectivityManager.TYPE_WIFI" :
                        type == 6 ? "ConnectivityManager.TYPE_WIMAX" : "" + type;
  }

  /**
   * Values are state attribute ids from a drawable state array, and anything unlisted is shown
   * through intToHex.
   */
  public static String stateName(int state) {
    // Tests run in the listed order and the first equal attribute id wins.
    return state == android.R.attr.state_above_anchor ? "state_above_anchor" : state == android.R.attr.state_accelerated ? "state_accelerated" :
        state == android.R.attr.state_activated ? "state_activated" : state == android.R.attr.state_active ? "state_active" :
            state == android.R.attr.state_checkable ? "state_checkable" : state == android.R.attr.state_checked ? "state_checked" :
                state == android.R.attr.state_drag_can_accept ? "state_drag_can_accept" : state == android.R.attr.state_drag_hovered ? "state_drag_hovered" :
                    state == android.R.attr.state_empty ? "state_empty" : state == android.R.attr.state_enabled ? "state_enabled" :
                        state == android.R.attr.state_expanded ? "state_expanded" : state == android.R.attr.state_first ? "state_first" :
                            state == android.R.attr.state_focused ? "state_focused" : state == android.R.attr.state_hovered ? "state_hovered" :
                                state == android.R.attr.state_last ? "state_last" : state == android.R.attr.state_long_pressable ? "state_long_pressable" :
                                    state == android.R.attr.state_middle ? "state_middle" : state == android.R.attr.state_multiline ? "state_multiline" :
                                        state == android.R.attr.state_pressed ? "state_pressed" : state == android.R.attr.state_selected ? "state_selected" :
                                            state == android.R.attr.state_single ? "state_single" : state == android.R.attr.state_window_focused ? "state_window_focused" :
                                                CommonHelpers.intToHex(state);
  }

  /**
   * Only fields declared on the class itself are seen, not inherited ones, and only those for
   * which isFinalField holds get a line.
   */
  public static String listFieldNames(Class<?> obj) {
    StringBuilder sb = new StringBuilder();
    Field[] fields = obj.getDeclaredFields();
    // getDeclaredFields returns no particular order, so sorting keeps the output stable between
    // runs.
    sortArray(fields, FIELD_COMPARATOR);
    for (Field field : fields)
      if (isFinalField(field))
        appendFormatted(sb, "%s\n", field.getName());
    return stringOf(sb);
  }

  /**
   * Pattern.matches needs the whole name to match, so "ACTION_.*" keeps ACTION_DOWN but drops
   * MY_ACTION.
   */
  public static String listFieldNamesMatching(Class<?> obj, String pattern) {
    StringBuilder sb = new StringBuilder();
    Field[] fields = obj.getDeclaredFields();
    sortArray(fields, FIELD_COMPARATOR);
    for (Field field : fields)
      if (isFinalField(field)) {
        String name = field.getName();
        if (!matches(pattern, name))
          continue;
        appendFormatted(sb, "%s\n", name);
      }
    return stringOf(sb);
  }

  public static String joinNames(Collection<String> names) {
    return join(names, ", ");
  }

  /**
   * Each element goes through toJson, so only public non-final fields appear; JSONException is
   * rethrown unchecked so callers need no throws clause.
   */
  public static String listToJsonString(List<?> list) {
    JSONArray jsonArray = toJsonArray(list);
    try {
      return jsonArray.toString(2);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public static String jsonToString(JSONObject json) {
    try {
      // A null object gives null rather than an exception.
      return json == null ? null : json.toString(2);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * A null input returns null before toJson runs.
   */
  public static String objectToJsonString(Object json) {
    if (json == null)
      return null;
    JSONObject jsonObject = toJson(json);
    try {
      return jsonObject.toString(2);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  public static String dump(JSONObject json) {
    return jsonToString(json);
  }

  /**
   * Overloads are chosen by the static type, so a JSONObject passed as Object comes here and is
   * reflected field by field instead of printed as its content.
   */
  public static String dump(Object obj) {
    return objectToJsonString(obj);
  }

  public static String joinStrings(String[] string) {
    return join(string, ", ");
  }

  /**
   * Uses hashCode, which a class may override, rendered through toHexString; null gives null.
   */
  private static String identityHash(Object obj) {
    return obj == null ? null : toHexString(obj.hashCode());
  }

  /**
   * Produces "ClassName(R.id.entry)" for a positive id and "ClassName(0x<hash>)" for zero or
   * View.NO_ID.
   */
  private static String describeView(View v) {
    int viewId = v.getId();
    String id;
    if (viewId <= 0)
      id = "0x" + identityHash(v);
    else {
      Context c = v.getContext();
      Resources res = c.getResources();
      id = "R.id." + res.getResourceEntryName(viewId);
    }
    String cls = v.getClass().getSimpleName();
    return cls + "(" + id + ")";
  }

  private static OnTouchListener getTouchListener(View v) {
    // The touch listener is kept in View's private listener info.
    Object listenerInfo = invokeMethod(View.class, v, "getListenerInfo", new Object[0]);
    // When the reflective call yields null this returns null without reading mOnTouchListener.
    return listenerInfo != null ? (OnTouchListener) getFieldValue(listenerInfo.getClass(), listenerInfo, "mOnTouchListener") : null;
  }

  /**
   * getFields returns only public fields, inherited ones included, so the check in effect drops
   * final fields such as constants; static non-final public fields are included. Any reflection
   * failure is rethrown as a RuntimeException.
   */
  public static JSONObject toJson(Object obj) {
    if (obj == null)
      return null;
    JSONObject ret = new JSONObject();
    Class<?> objClass = obj.getClass();
    try {
      for (Field f : objClass.getFields()) {
        int mod = f.getModifiers();
        if (isPublic(mod) && !isFinal(mod)) {
          ret.put(f.getName(), f.get(obj));
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return ret;
  }

  /**
   * Copies the whole app-private data directory, the parent of getFilesDir, into a "dump" folder
   * under the external files directory.
   */
  public static void backupFiles() throws IOException {
    Context context = CommonHelpers.getAppContext();
    File data = context.getFilesDir().getParentFile();
    File root = context.getExternalFilesDir(null);
    copyDirectory(data, new File(root, "dump"));
  }

  public static void logIntent(Intent intent) {
    logIntentWithLabel(intent, "Intent", "Intent");
  }

  /**
   * Logs the intent's toString, then its extras under the same category; a null intent logs only
   * the label line.
   */
  public static void logIntentWithLabel(Intent intent, String category, String label) {
    if (isDisabled(category))
      return;
    me(category, "%s: %s", label, intent);
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      logBundle(bundle, category);
    }
  }

  public static void logBundle(Bundle bundle, String category) {
    if (isDisabled(category))
      return;
    StringBuilder sb = new StringBuilder();
    try {
      appendBundle(sb, bundle, "  ");
    } finally {
      me(category, "%s", sb);
    }
  }

  /**
   * Prints unconditionally, without a category check. Batched historical samples come first,
   * oldest first, then the current sample. For example, history size 2 with one pointer prints
   * three time blocks of one pointer line each.
   */
  public static void logMotionEvent(MotionEvent ev) {
    int nHistorical = ev.getHistorySize();
    int nPointers = ev.getPointerCount();
    printFormatted("%s at time %d, history size = %d", actionToString(ev), ev.getEventTime(), nHistorical);
    for (int h = 0; h < nHistorical; h++) {
      printFormatted("  At time %d:", ev.getHistoricalEventTime(h));
      for (int p = 0; p < nPointers; p++) {
        // getHistoricalX and getHistoricalY take the pointer index first and the history index
        // second.
        printFormatted("    pointer[%d], id = %d, (%f, %f)",
            p, ev.getPointerId(p), ev.getHistoricalX(p, h), ev.getHistoricalY(p, h));
      }
    }
    printFormatted("  At time %d:", ev.getEventTime());
    for (int p = 0; p < nPointers; p++) {
      printFormatted("    pointer[%d], id = %d, (%f, %f)", p, ev.getPointerId(p), ev.getX(p), ev.getY(p));
    }
  }

  /**
   * A ViewGroup root gets its whole subtree wrapped, a plain view only itself; both start at depth
   * 0.
   */
  public static void attachTouchLogger(View root) {
    if (root instanceof ViewGroup)
      attachTouchLoggerToTree((ViewGroup) root, 0);
    else
      attachTouchLoggerAtDepth(root, 0);
  }

  private static void attachTouchLoggerAtDepth(View v, int depth) {
    // The previous listener must be read before setOnTouchListener replaces it; read afterwards it
    // would be the wrapper itself and onTouch would call itself.
    final OnTouchListener oldListener = getTouchListener(v);
    v.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Rect absRect = CommonHelpers.getScreenRect(v);
        String eventDesc = actionToString(event);
        // Logs event time, action, depth, the view's description and its on-screen left, top,
        // width and height from getScreenRect.
        printFormatted("[onTouch tracking] %s %s -> " + "[%s] %s.onTouch()... " + "L=%s, T=%s / WxH = %s x %s",
            event.getEventTime(), eventDesc, depth, describeView(v),
            absRect.left, absRect.top,
            absRect.width(), absRect.height());
        // Returning false lets the view's own onTouchEvent run as it would with no listener, so
        // attaching the logger does not change behaviour.
        if (oldListener == null)
          return false;
        return oldListener.onTouch(v, event);
      }
    });
  }

  /**
   * Each group is wrapped before its children, and children get depth + 1, so a grandchild of the
   * root logs depth 2. Attaching twice wraps the first wrapper, and each touch then logs twice.
   */
  public static void attachTouchLoggerToTree(ViewGroup root, int depth) {
    attachTouchLoggerAtDepth(root, depth);
    int newDepth = depth + 1;
    int nChildren = root.getChildCount();
    for (int i = 0; i < nChildren; i++) {
      View child = root.getChildAt(i);
      if (child instanceof ViewGroup)
        attachTouchLoggerToTree((ViewGroup) child, newDepth);
      else
        attachTouchLoggerAtDepth(child, newDepth);
    }
  }

  public static void dumpThreads(File file) {
    StringBuilder sb = new StringBuilder();
    // Only the map's keys are used, giving one "id (name)" line per live thread in the map's
    // unspecified order.
    Map<Thread, StackTraceElement[]> idToStackMap = Thread.getAllStackTraces();
    for (Thread t : idToStackMap.keySet()) {
      long id = t.getId();
      String name = t.getName();
      appendLineFormatted(sb, "%s (%s)", id, name);
    }
    try {
      writeStringToFile(sb.toString(), file);
    } catch (IOException e) {
      // A write failure becomes an unchecked RuntimeException.
      throw new RuntimeException(e);
    }
  }

  public static void dumpView(View v) {
    // A fresh dumper is made per call, but its indent is static and shared by all of them.
    if (!isDisabled("ViewHierarchy"))
      new ViewHierarchyDumper().dumpView(v);
  }

  /**
   * Walks the source tree depth first; files are copied once ensureParentDir has created their
   * folders, and empty directories produce nothing at the destination.
   */
  private static void copyDirectory(File from, File to) throws IOException {
    File[] files = from.listFiles();
    // listFiles returns null for a path that is not a readable directory, which is then skipped.
    if (files != null) {
      for (File absFrom : files) {
        File absTo = new File(to, absFrom.getName());
        if (absFrom.isFile()) {
          // Simple file.
          ensureParentDir(absTo);
          IoUtils.copyFile(absFrom, absTo);
        } else {
          copyDirectory(absFrom, absTo);
        }
      }
    }
  }

  /**
   * Collects non-final fields, static ones included, from first's class and every superclass,
   * sorts them, and compares the values read from both objects. first must be non-null. second
   * must be an instance of each field's declaring class, or Field.get throws
   * IllegalArgumentException, which is not wrapped.
   */
  public static void diffFields(Object first, Object second, boolean logEquals, Set<String> recursiveOn, Set<String> exclude) {
    try {
      Class<?> newClass = first.getClass();
      List<Field> fields = newArrayList();
      while (newClass != null) {
        for (Field field : newClass.getDeclaredFields()) {
          if (isFinal(field.getModifiers()))
            continue;
          fields.add(field);
        }
        newClass = newClass.getSuperclass();
      }
      sortList(fields, FIELD_COMPARATOR);
      for (Field field : fields) {
        String name = field.getName();
        if (exclude.contains(name))
          continue;
        // Without setAccessible, reading a private field throws IllegalAccessException.
        field.setAccessible(true);
        Object v1 = field.get(first);
        Object v2 = field.get(second);
        if (notEquals(v1, v2)) {
          printFormatted("%s%s (%s)", indent, name, field.getDeclaringClass().getName());
          printFormatted("%s  1: %s", indent, v1);
          printFormatted("%s  2: %s", indent, v2);
          // Recursion is chosen by field name alone, so the same name at any nesting depth
          // recurses again into that field's two values.
          if (recursiveOn.contains(name)) {
            // decreaseIndent appends one indentStep and increaseIndent strips it, so nested lines
            // print one step deeper and the indent returns afterwards.
            decreaseIndent();
            diffFields(v1, v2, logEquals, recursiveOn, exclude);
            increaseIndent();
          }
        } else if (logEquals) {
          printFormatted("%s%s [EQUAL]", indent, field.getName());
        }
      }
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The indent parameter shadows the static field. One header line is written, then one "key:
   * value" line per key in keySet order; a null bundle writes only "Extras: null".
   */
  public static void appendBundle(StringBuilder sb, Bundle bundle, String indent) {
    if (bundle == null) {
      appendLineFormatted(sb, "%s'-> Extras: null", indent);
      return;
    }
    appendLineFormatted(sb, "%s'-> Extras:", indent);
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      appendLineFormatted(sb, "%s  %s: %s", indent, key, value);
    }
  }

  private static void appendLine(StringBuilder sb, String template, Object... args) {
    // Uses String.format directly and always ends the line with "\n".
    sb.append(String.format(template, args) + "\n");
  }

  /**
   * The no-argument getters report the first pointer only, and the builder is returned so callers
   * can append more.
   */
  public static StringBuilder describeMotionEvent(MotionEvent event) {
    StringBuilder result = new StringBuilder();
    appendLine(result, "MotionEvent:");
    appendLine(result, "  getAction() = %s", actionToString(event));
    appendLine(result, "  getActionIndex() = %s", event.getActionIndex());
    appendLine(result, "  getOrientation() = %s", event.getOrientation());
    appendLine(result, "  getPressure() = %s", event.getPressure());
    appendLine(result, "  getRawX() = %s", event.getRawX());
    appendLine(result, "  getRawY() = %s", event.getRawY());
    appendLine(result, "  getSize() = %s", event.getSize());
    appendLine(result, "  getTouchMinor() = %s", event.getTouchMinor());
    appendLine(result, "  getTouchMajor() = %s", event.getTouchMajor());
    appendLine(result, "  getXPrecision() = %s", event.getXPrecision());
    appendLine(result, "  getYPrecision() = %s", event.getYPrecision());
    return result;
  }

  public static void logState(int[] states) {
    logStateExcluding(states, null);
  }

  /**
   * Zero entries are skipped, and so are entries in toIgnore when it is given; a null toIgnore
   * filters nothing. For example, {state_pressed, 0} prints "setState:" and then "
   * state_pressed".
   */
  public static void logStateExcluding(int[] states, Set<Integer> toIgnore) {
    printFormatted("setState:");
    for (int state : states) {
      if (state == 0)
        continue;
      if (toIgnore != null)
        if (toIgnore.contains(state))
          continue;
      printFormatted("  %s", stateName(state));
    }
  }

  /**
   * Strips one indentStep from the end of the shared indent, undoing decreaseIndent in diffFields.
   */
  private static String increaseIndent() {
    return indent = removeSuffix(indent, indentStep);
  }

  /**
   * Appends one indentStep to the shared indent, so later diffFields lines print deeper.
   */
  private static String decreaseIndent() {
    return indent = concat(indent, indentStep);
  }

  private static String dumpMotionEventFields(int action) {
    listFieldNames(MotionEvent.class);
    return null;
  }

  /**
   * A null list yields an empty array, never null.
   */
  public static JSONArray toJsonArray(List<?> list) {
    JSONArray ret = new JSONArray();
    if (list == null)
      return ret;
    for (Object o : list)
      ret.put(toJson(o));
    return ret;
  }

  /**
   * Generates one source line per public method, inherited ones included, that takes no parameters
   * and returns a value. Methods named in exclude are skipped, which drops every overload with
   * that name. The doubled %% survives formatting as one %, so getWidth yields add(sb,
   * "getWidth(): %s", obj.getWidth());.
   */
  public static String listMethodCalls(Class<?> aClass) {
    StringBuilder builder = new StringBuilder();
    Method[] methods = aClass.getMethods();
    sortArray(methods, METHOD_COMPARATOR);
    Set<String> exclude = setOf("equals", "getClass", "hashCode", "notify", "notifyAll", "toString", "wait");
    for (Method method : methods) {
      String methodName = method.getName();
      if (exclude.contains(methodName))
        continue;
      if (method.getReturnType() == void.class)
        continue;
      if (isNotEmptyArray(method.getParameterTypes()))
        continue;
      appendFormatted(builder, "add(sb, \"%s(): %%s\", obj.%s());\n", methodName, methodName);
    }
    return builder.toString();
  }
}
