/*
 * Empty View that reports changes of its window's visibility to the host activity's event bus,
 * dispatching WindowVisibilityEvent. The visibility value itself is not passed on, so subscribers
 * only learn that a change happened.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnetor.commons.utils.CommonHelpers;

public class WindowVisibilityView extends View {
    public WindowVisibilityView(Context context) {
        super(context);
    }

    public WindowVisibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowVisibilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowVisibilityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Casts the context directly to Activity, so the view must be inflated with an Activity
        // context; any other context type fails here with ClassCastException.
        CommonHelpers.getActivityBus((Activity) getContext())
                .dispatcher(WindowVisibilityEvent.class)
                .onWindowVisibilityChanged();
    }
}
