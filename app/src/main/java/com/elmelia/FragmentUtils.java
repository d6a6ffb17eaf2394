/*
 * Static helpers that reach a support fragment's host activity and its view. getMdActivity casts
 * the host, so helpers built on it expect an MdActivity host or none at all. With no host they
 * return null or true, or they skip the action.
 */
package com.elmelia;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnetor.activity.ActivityDelegate;
import com.elmelia.activity.MdActivity;

public class FragmentUtils {
    public static MdActivity getMdActivity(Fragment fragment) {
        return (MdActivity) fragment.getActivity();
    }

    /**
     * Tests the type of the fragment's host activity; a host of neither type throws.
     */
    public static ActivityDelegate getBaseActivity(Fragment fragment) {
        Object activity = fragment.getActivity();
        if (activity instanceof MdActivityBase) {
            return ((MdActivityBase) activity).getDelegate();
        }
        if (activity instanceof MdActionBarActivity) {
            return ((MdActionBarActivity) activity).getDelegate();
        }

        throw new RuntimeException();
    }

    /**
     * Passes the action to the activity; it runs only while the fragment still has a view.
     */
    public static void runIfAttached(Fragment fragment, Runnable r) {
        MdActivity activity = getMdActivity(fragment);
        if (activity != null) {
            // The view check happens when the posted runnable runs, so a view torn down after this
            // call still skips the action.
            activity.post(new FragmentViewRunnable(fragment, r));
        }
    }

    public static View findView(Fragment fragment, int id) {
        // Needs an existing fragment view; call it after the view is created, or check
        // isUnavailable first.
        return fragment.getView().findViewById(id);
    }

    public static boolean isUnavailable(Fragment fragment) {
        MdActivity activity = getMdActivity(fragment);
        return activity == null || activity.isClosed() || fragment.getView() == null;
    }

    public static ActivityModel getActivityModel(Fragment fragment) {
        MdActivity activity = getMdActivity(fragment);
        // Null when the fragment has no host activity.
        return activity == null ? null : activity.getModel();
    }
}
