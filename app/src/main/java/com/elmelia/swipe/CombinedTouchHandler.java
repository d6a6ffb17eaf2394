/*
 * Routes touches on a MyLinearLayout to whichever registered TouchHandler first claims a gesture.
 * During interception the handlers are asked in the order they were added. The first one that
 * returns true becomes active and makes the layout intercept, and later events go only to that
 * handler through the touch listener. The active handler is cleared on ACTION_DOWN, when it stops
 * consuming events, and on ACTION_CANCEL.
 */
package com.elmelia.swipe;

import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.swipe.obsolete.InterceptTouchListener;
import com.elmelia.swipe.obsolete.TouchHandler;

import java.util.List;

public class CombinedTouchHandler {

    /**
     * Handlers added earlier get the first chance to claim a gesture.
     */
    private List<TouchHandler> handlers = CommonHelpers.newArrayList();
    private TouchHandler activeHandler;

    private void log(String format, Object... args) {
        String message = String.format(format, args);
        CommonHelpers.printFormatted("[CombinedHandler] %s", message);
    }

    /**
     * A handler's result is an Object: null maps to defaultValue, and any other value is cast to
     * Boolean.
     */
    private static boolean toBoolean(Object object, boolean defaultValue) {
        if (object != null) {
            return (Boolean) object;
        }
        return defaultValue;
    }

    public void attach(MyLinearLayout layout) {
        final InterceptTouchListener interceptTouchListener = new InterceptTouchListener() {
            @Override
            public boolean onIntercept(MotionEvent event) {
                // Each new gesture clears the handler chosen for the previous one.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    activeHandler = null;
                // If no handler claims this event, a handler already active in the current gesture
                // stays selected and interception still returns true.
                for (TouchHandler h : handlers) {
                    Object canIntercept = h.handle(event);
                    if (toBoolean(canIntercept, false)) {
                        activeHandler = h;
                        break;
                    }
                }
                if (activeHandler != null)
                    log("onInterceptTouchListener, selected handler = %s", activeHandler);
                return activeHandler != null;
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (activeHandler != null) {
                    Object object = activeHandler.handle(event);
                    consumed = toBoolean(object, false);
                    // A handler that declines an event loses the gesture, and every later event in
                    // it returns false.
                    if (!consumed)
                        activeHandler = null;
                    if (event.getAction() == MotionEvent.ACTION_CANCEL)
                        activeHandler = null;
                }
                return consumed;
            }
        };

        layout.setOnInterceptTouchListener(interceptTouchListener);
        layout.setOnTouchListener(touchListener);
    }

    public void addHandler(TouchHandler handler) {
        handlers.add(handler);
    }
}
