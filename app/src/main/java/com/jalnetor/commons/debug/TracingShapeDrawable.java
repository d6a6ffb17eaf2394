/*
 * Wraps ShapeDrawable so that each overridden call reports itself through traceMessage and then
 * delegates to the superclass, while subclasses supply the output and the nesting markers.
 * Setters, draw and getOutline run the superclass work between beginTrace and endTrace inside
 * try/finally, so the end marker follows even when the superclass throws. Size getters log their
 * computed result through traceReturn, which names the calling method from the current stack.
 */
package com.jalnetor.commons.debug;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

@SuppressWarnings("javadoc")
public abstract class TracingShapeDrawable extends ShapeDrawable {
  public TracingShapeDrawable() {
  }

  public TracingShapeDrawable(Shape s) {
    super(s);
  }

  /**
   * Keeps the text after the last dot: "android.graphics.drawable.ShapeDrawable" gives
   * "ShapeDrawable", a nested "a.Outer$Inner" gives "Outer$Inner", and a name with no dot comes
   * back unchanged.
   */
  private String simpleName(String longName) {
    final int index = longName.lastIndexOf(".");
    if (index == -1)
      return longName;
    return longName.substring(index + 1);
  }

  /**
   * Logs the value and returns it unchanged, so it can wrap a return expression. Frame [3] is read
   * as the direct caller, counting the two stack-capture frames Android puts at [0] and [1] and
   * this method at [2]; calling it through another helper would shift the name by one frame. The
   * frame gives the declaring class, so getIntrinsicHeight returning 48 logs "TracingShapeDrawable
   * > getIntrinsicHeight() = 48" unless a subclass overrides it.
   */
  public <T> T traceReturn(T value) {
    final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
    final StackTraceElement caller = traces[3];
    final String className = simpleName(caller.getClassName());
    final String methodName = caller.getMethodName();
    traceMessage("%s > %s() = %s", className, methodName, value);
    return value;
  }

  /**
   * Each call here is paired with an endTrace in a finally block, so an implementation can keep a
   * matched depth or indent.
   */
  protected abstract void beginTrace();

  /**
   * Not an override, so only callers that use this name get the message before the hotspot bounds
   * are copied into outRect.
   */
  public void getHotspotBoundsTraced(Rect outRect) {
    traceMessage("ShapeDrawable > getHotspotBounds()");
    super.getHotspotBounds(outRect);
  }

  /**
   * Gets a format string with %s placeholders and its arguments, or a bare message with no
   * arguments; the implementation decides how and where it is written.
   */
  protected abstract void traceMessage(String string, Object... data);

  protected abstract void endTrace();

  /**
   * The message goes out before beginTrace, so it stays at the outer level, and anything this
   * object's overrides report while super.draw runs falls between the markers.
   */
  @Override
  public void draw(Canvas canvas) {
    traceMessage("ShapeDrawable > draw(canvas)");
    beginTrace();
    try {
      super.draw(canvas);
    } finally {
      endTrace();
    }
  }

  @Override
  public Rect getDirtyBounds() {
    traceMessage("ShapeDrawable > getDirtyBounds()");
    return super.getDirtyBounds();
  }

  @Override
  public int getIntrinsicHeight() {
    return traceReturn(super.getIntrinsicHeight());
  }

  @Override
  public int getIntrinsicWidth() {
    return traceReturn(super.getIntrinsicWidth());
  }

  @Override
  public int getMinimumHeight() {
    return traceReturn(super.getMinimumHeight());
  }

  @Override
  public int getMinimumWidth() {
    return traceReturn(super.getMinimumWidth());
  }

  /**
   * Plain wrappers like this one log and delegate without markers, so their message nests inside
   * whatever traced call invoked them.
   */
  @Override
  public int getOpacity() {
    traceMessage("ShapeDrawable > getOpacity()");
    return super.getOpacity();
  }

  @Override
  public void getOutline(Outline outline) {
    traceMessage("ShapeDrawable > getOutline()");
    beginTrace();
    try {
      super.getOutline(outline);
    } finally {
      endTrace();
    }
  }

  @Override
  public boolean getPadding(Rect padding) {
    traceMessage("ShapeDrawable > getPadding()");
    return super.getPadding(padding);
  }

  @Override
  public Paint getPaint() {
    traceMessage("ShapeDrawable > getPaint()");
    return super.getPaint();
  }

  @Override
  public Shape getShape() {
    traceMessage("ShapeDrawable > getShape()");
    return super.getShape();
  }

  @Override
  public int[] getState() {
    traceMessage("ShapeDrawable > getState()");
    return super.getState();
  }

  @Override
  public Region getTransparentRegion() {
    traceMessage("ShapeDrawable > getTransparentRegion()");
    return super.getTransparentRegion();
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    traceMessage("ShapeDrawable > setBounds / " +
    "(left = %s, top = %s, right = %s, bottom = %s)", left, top, right, bottom);
    beginTrace();
    try {
      super.setBounds(left, top, right, bottom);
    } finally {
      endTrace();
    }
  }

  @Override
  public void setBounds(Rect bounds) {
    // bounds is dereferenced for the message before the superclass sees it, so a null Rect fails
    // here with NullPointerException.
    traceMessage("ShapeDrawable > setBounds / Rect " +
    "(left = %s, top = %s, right = %s, bottom = %s)",
    bounds.left, bounds.top, bounds.right, bounds.bottom);
    beginTrace();
    try {
      super.setBounds(bounds);
    } finally {
      endTrace();
    }
  }

  @Override
  public void setIntrinsicHeight(int intrinsicHeight) {
    traceMessage("ShapeDrawable > setIntrinsicHeight() = %s", intrinsicHeight);
    beginTrace();
    try {
      super.setIntrinsicHeight(intrinsicHeight);
    } finally {
      endTrace();
    }
  }

  @Override
  public void setIntrinsicWidth(int intrinsicWidth) {
    traceMessage("ShapeDrawable > setIntrinsicWidth() = %s", intrinsicWidth);
    beginTrace();
    try {
      super.setIntrinsicWidth(intrinsicWidth);
    } finally {
      endTrace();
    }
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    traceMessage("ShapeDrawable > setPadding / " +
    "(left = %s, top = %s, right = %s, bottom = %s)", left, top, right, bottom);
    beginTrace();
    try {
      super.setPadding(left, top, right, bottom);
    } finally {
      endTrace();
    }
  }

  @Override
  public void setPadding(Rect padding) {
    // As in setBounds(Rect), padding must be non-null because its four fields are read for the
    // message first.
    traceMessage("ShapeDrawable > setPadding / Rect " +
    "(left = %s, top = %s, right = %s, bottom = %s)",
    padding.left, padding.top, padding.right, padding.bottom);
    beginTrace();
    try {
      super.setPadding(padding);
    } finally {
      endTrace();
    }
  }
}
