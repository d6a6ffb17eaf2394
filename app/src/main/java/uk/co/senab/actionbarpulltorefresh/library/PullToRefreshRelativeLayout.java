/*
 * A RelativeLayout whose lifecycle, measure, layout, draw, animation and visibility callbacks each
 * log their name and then call super unchanged. The log method has an empty body, so it behaves
 * like a plain RelativeLayout. Logging could be switched on there without touching the overrides.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/*
 * Pull to Refresh: RelativeLayout implementation
 */
public class PullToRefreshRelativeLayout extends RelativeLayout {

    /**
     * The four constructors mirror RelativeLayout's and pass their arguments straight through.
     */
    public PullToRefreshRelativeLayout(Context context) {
        super(context);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout has this four-argument constructor only from API level 21.
     */
    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAnimationEnd() {
        log("onAnimationEnd");
        // The log call runs before super, so it records entry into the callback.
        super.onAnimationEnd();
    }

    @Override
    protected void onAnimationStart() {
        log("onAnimationStart");
        super.onAnimationStart();
    }

    @Override
    protected void onAttachedToWindow() {
        log("onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        log("onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ViewGroups skip onDraw unless they have a background or drawing has been enabled, so
        // this may never run.
        log("onDraw");
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        log("onDrawForeground");
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("onLayout");
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The visibility is logged as its raw int, for example 0 for VISIBLE, 4 for INVISIBLE and
        // 8 for GONE.
        log("onVisibilityChanged(%s)", visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        log("onWindowVisibilityChanged(%s)", visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // getVisibility is read before super runs, so it gives the old value, for example "0 -> 8"
        // when the layout is hidden. The arguments are evaluated even though log discards them.
        log("setVisibility(%s -> %s)", getVisibility(), visibility);
        super.setVisibility(visibility);
    }

    // Logging is disabled.
    private static void log(String message, Object... args) {
    }
}
