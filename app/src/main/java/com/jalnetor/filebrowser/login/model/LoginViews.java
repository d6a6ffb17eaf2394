/*
 * Binds the login form's widgets and sizes its container to the screen. The show-password checkbox
 * is linked to the password field. On screens at least 400dp in both directions, the container
 * gets a minimum width. Otherwise, the container stretches to full width.
 */
package com.jalnetor.filebrowser.login.model;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.PasswordToggles;
import com.jalnetor.filebrowser.util.ViewUtils;

public class LoginViews {
    public final EditText emailField;
    public final EditText passwordField;
    public final ImageButton loginButton;

    public LoginViews(MyActivity activity) {
        emailField = (EditText) CommonHelpers.findView(activity, R.id.email);
        passwordField = (EditText) CommonHelpers.findView(activity, R.id.password);
        loginButton = (ImageButton) CommonHelpers.findView(activity, R.id.login);
        CheckBox box = (CheckBox) CommonHelpers.findView(activity, R.id.show_password);

        // Connects the checkbox so that toggling it switches the password field's visibility; the
        // false is passed as given to the helper.
        PasswordToggles.linkCheckBox(box, passwordField, false);

        Point size = getScreenSize(activity);
        // The threshold is in physical pixels. At density 2.625, for example, it is 400 × 2.625 +
        // 0.5 = 1050.5, truncated to 1050.
        int dp400 = ViewUtils.dpToPixels(400);

        ViewGroup container = (ViewGroup) CommonHelpers.findView(activity, R.id.container);

        if (size.x >= dp400 && size.y >= dp400) {
            // Example: on a 1080×1920 screen with threshold 1050, min is 1080 and 85% of it is
            // 918, so the minimum width becomes min(918, 1050) = 918.
            int min = Math.min(size.x, size.y);
            int max = (int) (min * 0.85f);
            container.setMinimumWidth(Math.min(max, dp400));
        } else {
            // Small screens skip the minimum width and fill the parent horizontally; requestLayout
            // makes the changed params take effect.
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.requestLayout();
        }
    }

    /**
     * Returns the full display size in pixels. Below API 13, getSize is unavailable, so the older
     * getWidth and getHeight are used instead.
     */
    @TargetApi(13)
    private Point getScreenSize(MyActivity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (AppVersion.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB_MR2) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        } else {
            display.getSize(point);
        }
        return point;
    }
}
