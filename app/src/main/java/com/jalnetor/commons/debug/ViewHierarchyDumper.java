/*
 * Logs a view and all its descendants under the ViewHierarchy category. For each view it logs its
 * toString, id and padding, orientation for a LinearLayout, then width, height, margins and
 * gravity or RelativeLayout rules from its layout params. Indentation is a static string shared by
 * every instance: decreaseIndent appends a step and increaseIndent strips one. Every append is
 * undone in a finally block, so the indent returns to its starting value even when logging throws.
 * The view id and rule targets become resource names through the Resources captured when the
 * dumper is made.
 */
package com.jalnetor.commons.debug;

import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_BASELINE;
import static android.widget.RelativeLayout.ALIGN_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_END;
import static android.widget.RelativeLayout.ALIGN_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_END;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_START;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.ALIGN_RIGHT;
import static android.widget.RelativeLayout.ALIGN_START;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.END_OF;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;
import static android.widget.RelativeLayout.START_OF;
import static com.jalnetor.commons.debug.LayoutNames.gravityName;
import static com.jalnetor.commons.debug.LayoutNames.layoutSizeName;
import static com.jalnetor.commons.debug.LayoutNames.orientationName;
import static com.jalnetor.commons.diagnostic.Track.me;
import static com.jalnetor.commons.utils.CommonHelpers.cast;
import static com.jalnetor.commons.utils.CommonHelpers.concat;
import static com.jalnetor.commons.utils.CommonHelpers.getAppResources;
import static com.jalnetor.commons.utils.CommonHelpers.removeSuffix;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewHierarchyDumper {
  private static String indent = "";
  private static String indentStep = "  ";
  private Resources resources = getAppResources();

  private static String increaseIndent() {
    return indent = removeSuffix(indent, indentStep);
  }

  private String resourceName(int id) {
    String idName;
    // -1 is View.NO_ID and is printed as the number. Other ids are looked up as
    // "package:type/entry", and an id with no resource entry prints the exception's text instead
    // of stopping the dump.
    if (id == -1)
      idName = "" + id;
    else
      try {
        idName = resources.getResourceName(id);
      } catch (Resources.NotFoundException e) {
        idName = stringOf((Object) e);
      }
    return idName;
  }

  private static String decreaseIndent() {
    return indent = concat(indent, indentStep);
  }

  /**
   * Prints the view line at the caller's indent, the "attributes:" and "layout params:" headings
   * two steps deeper and their values three steps deeper, then each child one step deeper. For
   * example, from an empty indent the headings get four spaces, values six, and a child's own line
   * two.
   */
  public void dumpView(View view) {
    logLine("%s", view);
    decreaseIndent();
    decreaseIndent();
    try {
      logLine("attributes:");
      decreaseIndent();
      try {
        logLine("id = %s", resourceName(view.getId()));
        logLine("paddingLeft = %s", layoutSizeName(view.getPaddingLeft()));
        logLine("paddingTop = %s", layoutSizeName(view.getPaddingTop()));
        logLine("paddingRight = %s", layoutSizeName(view.getPaddingRight()));
        logLine("paddingBottom = %s", layoutSizeName(view.getPaddingBottom()));
        if (view instanceof LinearLayout)
          logLine("orientation = %s", orientationName(((LinearLayout) cast(view)).getOrientation()));
        else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
          ;
      } finally {
        increaseIndent();
      }
      logLine("layout params:");
      decreaseIndent();
      try {
        // A view with no layout params skips width and height, and neither instanceof test below
        // matches null, so only the headings print.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
          logLine("width = %s", layoutSizeName(params.width));
          logLine("height = %s", layoutSizeName(params.height));
        }
        // Any other params type gets only width and height.
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
          LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) cast(view.getLayoutParams());
          logLine("leftMargin = %s", layoutSizeName(linear.leftMargin));
          logLine("topMargin = %s", layoutSizeName(linear.topMargin));
          logLine("rightMargin = %s", layoutSizeName(linear.rightMargin));
          logLine("bottomMargin = %s", layoutSizeName(linear.bottomMargin));
          logLine("gravity = %s", gravityName(linear.gravity));
          logLine("weight = %s", linear.weight);
        } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
          RelativeLayout.LayoutParams linear = (RelativeLayout.LayoutParams) cast(view.getLayoutParams());
          logLine("leftMargin = %s", layoutSizeName(linear.leftMargin));
          logLine("topMargin = %s", layoutSizeName(linear.topMargin));
          logLine("rightMargin = %s", layoutSizeName(linear.rightMargin));
          logLine("bottomMargin = %s", layoutSizeName(linear.bottomMargin));
          logLine("alignWithParent = %s", linear.alignWithParent);
          dumpRelativeRules(linear);
        }
      } finally {
        increaseIndent();
      }
      logLine("");
    } finally {
      increaseIndent();
      increaseIndent();
    }
    // Leaf views stop after their attributes; the finally above has already restored the indent.
    if (!(view instanceof ViewGroup))
      return;
    decreaseIndent();
    try {
      ViewGroup group = (ViewGroup) view;
      int count = group.getChildCount();
      for (int i = 0; i < count; i++) {
        View child = group.getChildAt(i);
        dumpView(child);
      }
    } finally {
      increaseIndent();
    }
  }

  /**
   * Parent rules print their name only, and sibling rules print the anchor's resource name. Start
   * and end rules are read only from API 17 on, since the rules array on older releases is too
   * short for those indices.
   */
  private void dumpRelativeRules(RelativeLayout.LayoutParams p) {
    int[] rules = p.getRules();
    logParentRule(rules, ALIGN_PARENT_BOTTOM, "ALIGN_PARENT_BOTTOM");
    logParentRule(rules, ALIGN_PARENT_LEFT, "ALIGN_PARENT_LEFT");
    logParentRule(rules, ALIGN_PARENT_RIGHT, "ALIGN_PARENT_RIGHT");
    logParentRule(rules, ALIGN_PARENT_TOP, "ALIGN_PARENT_TOP");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      logParentRule(rules, ALIGN_PARENT_START, "ALIGN_PARENT_START");
      logParentRule(rules, ALIGN_PARENT_END, "ALIGN_PARENT_END");
    }
    logParentRule(rules, CENTER_HORIZONTAL, "CENTER_HORIZONTAL");
    logParentRule(rules, CENTER_IN_PARENT, "CENTER_IN_PARENT");
    logParentRule(rules, CENTER_VERTICAL, "CENTER_VERTICAL");
    logRuleValue(rules, LEFT_OF, "LEFT_OF");
    logRuleValue(rules, RIGHT_OF, "RIGHT_OF");
    logRuleValue(rules, ABOVE, "ABOVE");
    logRuleValue(rules, BELOW, "BELOW");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      logRuleValue(rules, END_OF, "END_OF");
      logRuleValue(rules, START_OF, "START_OF");
    }
    logRuleValue(rules, ALIGN_BASELINE, "ALIGN_BASELINE");
    logRuleValue(rules, ALIGN_BOTTOM, "ALIGN_BOTTOM");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      logRuleValue(rules, ALIGN_END, "ALIGN_END");
    logRuleValue(rules, ALIGN_LEFT, "ALIGN_LEFT");
    logRuleValue(rules, ALIGN_RIGHT, "ALIGN_RIGHT");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      logRuleValue(rules, ALIGN_START, "ALIGN_START");
    logRuleValue(rules, ALIGN_TOP, "ALIGN_TOP");
  }

  private void logLine(String template, Object... args) {
    // The indent becomes part of the format template itself, not one of its arguments.
    me("ViewHierarchy", indent + template, args);
  }

  private void logParentRule(int[] rules, int rule, String name) {
    // RelativeLayout stores TRUE, which is -1, for a set boolean rule and 0 when unset, so only -1
    // is logged.
    int test = rules[rule];
    if (test != -1)
      return;
    logLine("%s", name);
  }

  private void logRuleValue(int[] rules, int rule, String name) {
    // Sibling rules hold the anchor view's id, with 0 meaning no rule; BELOW set to a title view's
    // id logs "BELOW: package:id/title".
    int id = rules[rule];
    if (id == 0)
      return;
    String idName = resourceName(id);
    logLine("%s: %s", name, idName);
  }
}
