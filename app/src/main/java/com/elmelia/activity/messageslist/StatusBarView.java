/*
 * Drives a status TextView and a details ImageButton looked up by id in the host activity.
 * showError displays the exception's description and reveals the button; tapping it opens
 * ErrorActivity with the error, drops it, hides the button and clears the text. While an error is
 * held, setStatus with null or empty text shows the error's description instead, so clearing the
 * status cannot hide it. The views must be in the layout when the constructor runs, since binding
 * the listener uses the button directly.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.R;
import com.elmelia.helpers.AppHelper;

public class StatusBarView {
    private UiHost activity;
    private StatusViews views;
    /**
     * Non-null while an error is displayed; dismissError sets it back to null.
     */
    private Exception error;

    private static class StatusViews {
        public TextView statusText;
        public ImageButton detailsButton;
    }

    public StatusBarView(UiHost activity) {
        views = new StatusViews();
        this.activity = activity;
        // Views are found before listeners are bound, since binding needs detailsButton.
        findViews();
        bindListeners();
    }

    private static void logStatus(String s, Object... args) {
        // Skipped when tracking for the "Status" tag is disabled; the "[StatusByChannel]" prefix
        // matches StatusStore's log lines.
        if (Track.isDisabled("Status")) {
            return;
        }
        Track.me("Status", "[StatusByChannel] " + s, args);
    }

    private void findViews() {
        views.statusText = (TextView) activity.findViewById(R.id.status);
        views.detailsButton = (ImageButton) activity.findViewById(R.id.show_details);
    }

    private void bindListeners() {
        views.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissError();
            }
        });
    }

    private Context getContext() {
        return activity.getContext();
    }

    /**
     * error must be null before setStatus(""), otherwise setStatus would put the error text
     * back.
     */
    protected void dismissError() {
        if (error == null) {
            return;
        }
        ErrorActivity.showWithDetails(getContext(), error, "Status bar.");
        error = null;
        views.detailsButton.setVisibility(View.GONE);
        setStatus("");
    }

    public void showError(Exception error) {
        // Text is set before the error is stored; the description shows either way, since
        // setStatus receives it directly.
        setStatus(ExceptionUtils2.describeException(error));
        this.error = error;
        views.detailsButton.setVisibility(View.VISIBLE);
    }

    public void setStatus(String status) {
        // With status "" and an error held, the bar shows the error's description rather than
        // going blank.
        if ((StringUtils.isNullOrEmpty(status) && error != null)) {
            status = ExceptionUtils2.describeException(error);
        }

        // Empty text hides the view with GONE, e.g. setStatus("") with no error held.
        int visibility = StringUtils.isNullOrEmpty(status) ? View.GONE : View.VISIBLE;
        views.statusText.setVisibility(visibility);
        views.statusText.setText(status);
        logStatus("setStatus() / setText('%s') / setVisibility(%s)", status, AppHelper.getVisibilityName(visibility));
    }
}
