/*
 * Activity part bound to MdActivity that exposes the adapter's action bar through
 * getActionBarCompat.
 */
package com.elmelia;

import android.support.v7.app.ActionBar;

import com.jalnetor.activity.ActivityPart;
import com.elmelia.activity.MdActivity;

public class MdActionBarActivity extends ActivityPart<MdActivity> {
    public MdActionBarActivity() {
    }

    public ActionBar getActionBarCompat() {
        return getActivityAdapter().actionBar();
    }
}
