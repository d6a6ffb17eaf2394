/*
 * Routes the hardware Back key and the action bar Home item through one overridable hook,
 * handleNavigationButton, tagged with the CancelSource that fired it. Subclasses return true to
 * consume the press. Otherwise Back falls through to normal Dialog handling and Home dismisses the
 * dialog. runIfActive posts work to the owning activity's UI thread unless that activity is
 * finishing.
 */
package com.jalnetor.commons.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalnetor.activity.CancelSource;
import com.jalnetor.commons.utils.CommonHelpers;

public class BackButtonDialog extends Dialog {

    public BackButtonDialog(Context context) {
        super(context);
    }


    public BackButtonDialog(Context context, int theme) {
        super(context, theme);
    }


    public BackButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * The action is dropped, not queued, once the activity is finishing.
     */
    protected void runIfActive(Runnable action) {
        Activity activity = CommonHelpers.getActivity(this);
        if (activity.isFinishing())
            return;
        activity.runOnUiThread(action);
    }


    // returns true if event was consumed.
    protected boolean handleNavigationButton(CancelSource cancelSource) {
        // The default declines both sources, so Back keeps its Dialog behaviour and Home
        // dismisses.
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // There is no break: if the hook declines, control leaves the switch and reaches
                // the super call, like every other key.
                if (handleNavigationButton(CancelSource.BackButton)) {
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is always reported as consumed, either by the hook or by the dismiss below.
            if (!handleNavigationButton(CancelSource.ActionBarHomeButton)) {
                dismiss();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
