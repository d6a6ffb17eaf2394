/*
 * Holds the dialog's looked-up views, so the dialog builder and the click listener share the same
 * references.
 */
package com.elmelia.errors;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class ErrorDialogViews {

    public View friendlyMessageContainer;
    public TextView friendlyMessage;
    public View technicalMessageContainer;
    public TextView technicalMessage;
    public View supportContainer;
    public Button supportButton;
    public View copyButton;

}
