package com.jalnetor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * a scrollview that doesn't lock the scrolling when a touch occurs on a WebView
 */
public class NonLockingScrollView extends ScrollView {

    /**
     * True while the scroll view has taken over a gesture that began on a WebView. It is reset on
     * ACTION_UP.
     */
    private boolean consumingTouch = false;
    private final ArrayList<View> webViews = new ArrayList<>();
    private boolean allowWebFocus = true;
    private final Rect hitRect = new Rect();

    public NonLockingScrollView(Context context) {
        super(context);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getActionMasked(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    /**
     * collect all WebViews contained in this view
     *
     * @param view the view in which WebViews are to be collected, this might be a WebView, too
     */
    private void collectWebViews(View view) {
        if (view instanceof WebView) {
            // A WebView is added as a whole, and its children are not searched.
            webViews.add(view);

        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectWebViews(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Checks whether the motion event happened inside any of the motion views
     *
     * @param motionEvent The MotionEvent to be tested for inclusion
     * @param views       the motion views to check
     * @return Returns true if the pointer was with (x,y) of any of the provided views
     */
    private boolean touchesWebView(MotionEvent motionEvent, ArrayList<View> views) {
        int pointerIndex = getPointerIndex(motionEvent);

        // Adding the scroll offset puts event coordinates into content space, where the hit rects
        // live.
        int x = (int) (motionEvent.getX(pointerIndex) + getScrollX());
        int y = (int) (motionEvent.getY(pointerIndex) + getScrollY());

        for (View view : views) {
            if (!isViewVisible(view)) {
                continue;
            }

            view.getHitRect(hitRect);

            if (hitRect.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    private static int getPointerIndex(MotionEvent event) {
        // This gives 0 for single-pointer events. Non-zero values come only from pointer down and
        // up actions.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    private static boolean isViewVisible(View view) {
        // A view that is animating counts as visible even when its visibility is not VISIBLE.
        return (view.getVisibility() == View.VISIBLE || view.getAnimation() != null);
    }

    /**
     * is to be called if there happened major changes to the view structure
     */
    public void refreshWebViews() {
        // The list is rebuilt from the current view structure.
        webViews.clear();
        collectWebViews(this);
    }

    public void setup() {
        refreshWebViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectWebViews(this);
    }

    /**
     * checks whether the user touched the WebView (if present) and if so, let the WebView respond to the touch
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_UP ends the takeover. Other actions do not.
        boolean cancellation = getActionMasked(event) == MotionEvent.ACTION_UP;

        // Feeding UP to onTouchEvent ends the scroll the scroll view started. Intercepting stops
        // the WebView from treating it as a tap.
        if (cancellation && consumingTouch) {
            consumingTouch = false;
            onTouchEvent(event);
            return true;

        } else if (consumingTouch || touchesWebView(event, webViews)) {
            consumingTouch = super.onInterceptTouchEvent(event);
            if (consumingTouch)
                onTouchEvent(event);
            return false;

        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * the first time a visible WebView gets focus, the ScrollView is told that the child itself is focused
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // This happens only on the first focus of a visible WebView. Passing child as focused
        // stops the ScrollView from scrolling to the WebView, while ancestors still get the real
        // focused view.
        if (allowWebFocus && focused instanceof WebView && focused.getGlobalVisibleRect(new Rect())) {
            // Don't request ScrollView to focus on this view.
            allowWebFocus = false;
            super.requestChildFocus(child, child);

            // Propagate focus to the ancestors
            ViewParent parent = getParent();
            if (parent != null)
                parent.requestChildFocus(this, focused);

        } else {
            super.requestChildFocus(child, focused);
        }
    }
}
