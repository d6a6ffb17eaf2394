/*
 * A WebView whose measured height never drops below the space a scroll view leaves under a header
 * view. WebView measures first; onMeasure then keeps that width and raises the height when the
 * page is shorter than the visible area.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;

public class MessageFragment$MyWebView extends WebView {
  /**
   * Outer scroll view and header view. Only the three-argument constructor below sets them, and
   * onMeasure reads both on every pass.
   */
  private View scrollView;

  private View headers;

  public MessageFragment$MyWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MessageFragment$MyWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MessageFragment$MyWebView(Context context) {
    super(context);
  }

  public MessageFragment$MyWebView(Context context, View scrollView, View headers) {
    super(context);
    this.scrollView = scrollView;
    this.headers = headers;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int superWidth = super.getMeasuredWidth();
    int superHeight = super.getMeasuredHeight();

    View parent = (View) getParent();

    Track.me("WebView", "*** ---");

    Track.me("WebView", "*** parent.getMeasuredHeight() = %s", parent.getMeasuredHeight());

    Track.me("WebView", "*** superHeight = %s", superHeight);
    Track.me("WebView", "*** scrollView.getMeasuredHeight() = %s", scrollView.getMeasuredHeight());
    Track.me("WebView", "*** headers.getMeasuredHeight() = %s", headers.getMeasuredHeight());

    // at least fill the scroll view below the embedded headers
    int height = Math.max(superHeight, scrollView.getMeasuredHeight() - headers.getMeasuredHeight());

    // Worked example: the page measures 300 px, the scroll view 1000 px and the headers 200 px, so
    // the height is max(300, 800) = 800. The page then reaches the bottom of the viewport.
    setMeasuredDimension(superWidth, height);
  }
}
