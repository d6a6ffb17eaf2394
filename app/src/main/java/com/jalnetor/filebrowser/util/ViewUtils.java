/*
 * View helpers for activities and layouts. They convert dp to pixels using the display density,
 * which is read once when the class loads. Other helpers look views up by id to tag them, attach
 * click listeners, toggle visibility and set text. Each showView overload eventually reaches
 * showView(View, boolean, int). Two setTextView overloads delegate to the TextView version, which
 * hides empty text; the String-valued overloads only set text.
 */
package com.jalnetor.filebrowser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;

@SuppressWarnings({"UtilityClass", "OverloadedMethodsWithSameNumberOfParameters", "AutoBoxing"})
public class ViewUtils {
    // Read from the Context registered in ServiceLocator at class initialisation, so that Context
    // must be registered before this class is first used.
    private static float density = ServiceLocator.get(Context.class).getResources().getDisplayMetrics().density;

    // The added 0.5 makes later truncation round to nearest. For example, density 1.5 and 3dp give
    // 4.5 + 0.5 = 5.0.
    public static float dpToPx(float dp) {
        return (density * dp) + 0.5f;
    }

    // Truncating after the 0.5 offset rounds. For example, 400dp at density 2.0 gives 800.5, which
    // becomes 800.
    public static int dpToPixels(int dp) {
        return (int) dpToPx(dp);
    }

    // Unboxes the tag, so a view tagged with something other than an Integer fails with a cast
    // error.
    public static final int getIntTag(View v) {
        return (Integer) v.getTag();
    }

    public static final String getStringTag(View v) {
        return (String) v.getTag();
    }

    // Arguments are read as name/value pairs, so "a", "1", "b", "2" yields extras a=1 and b=2.
    // Null args returns OK with an empty intent.
    public static final void finishWithResult(Activity activity, String... args) {
        Intent data = new Intent();

        for (int i = 0; args != null && i < args.length; i += 2) {
            String name = args[i];
            Object value = args[i + 1];
            data.putExtra(name, (String) value);
        }

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    // Uses the activity itself as the click listener, so the activity must implement
    // View.OnClickListener or the cast fails.
    public static final View setupView(Activity activity, int viewId, Object tag) {
        return setupView(activity, viewId, tag, (View.OnClickListener) activity);
    }

    // A null tag or listener leaves the view's existing one in place rather than clearing it.
    public static final View setupView(Activity activity, int viewId, Object tag, View.OnClickListener listener) {
        View view = activity.findViewById(viewId);
        if (tag != null) {
            view.setTag(tag);
        }
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public static final View showView(Activity activity, int viewId, boolean visible) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            showView(view, visible);
        }
        return view;
    }

    public static final View setupView(View parent, int viewId, Object data, View.OnClickListener listener) {
        View view = parent.findViewById(viewId);
        if (data != null) {
            view.setTag(data);
        }
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    // Hides with GONE, so the view also gives up its layout space.
    public static final View showView(View activity, int viewId, boolean visible) {
        return showView(activity, viewId, visible, View.GONE);
    }

    public static final View showView(View parent, int viewId, boolean visible, int hiddenVisibility) {
        View view = parent.findViewById(viewId);
        if (view != null) {
            showView(view, visible, hiddenVisibility);
        }
        return view;
    }

    public static final View showView(View view, boolean visible) {
        showView(view, visible, View.GONE);
        return view;
    }

    // Visibility is only written when it differs from the current value; a null view returns null.
    public static final View showView(View view, boolean visible, int hiddenVisibility) {
        if (view == null) {
            return null;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != hiddenVisibility) {
                view.setVisibility(hiddenVisibility);
            }
        }
        return view;
    }

    public static final TextView setTextView(Activity activity, int viewId, CharSequence value) {
        return setTextView((TextView) activity.findViewById(viewId), value);
    }

    public static final TextView setTextView(View parent, int viewId, CharSequence value) {
        return setTextView((TextView) parent.findViewById(viewId), value);
    }

    // With a String argument, Java picks the more specific String overloads, so this
    // hide-when-empty behaviour applies only to other CharSequence values.
    public static final TextView setTextView(TextView textView, CharSequence value) {
        if (StringUtils.isNullOrEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
        return textView;
    }

    // Unlike the CharSequence versions, these never hide the view, and a missing view is skipped
    // instead of failing.
    public static final TextView setTextView(View parent, int viewId, String name) {
        TextView view = (TextView) parent.findViewById(viewId);
        if (view != null) {
            view.setText(name);
        }
        return view;
    }

    public static final void setTextView(Activity activity, int viewId, String value) {
        TextView view = (TextView) activity.findViewById(viewId);
        if (view != null) {
            view.setText(value);
        }
    }
}
