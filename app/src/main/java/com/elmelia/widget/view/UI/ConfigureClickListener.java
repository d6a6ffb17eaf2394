/*
 * Forwards clicks on the configure screen's add button to the activity's saveWidget, which checks
 * the choice and binds the widget.
 */
package com.elmelia.widget.view.UI;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {

    final BaseWidgetConfigureActivity activity;

    ConfigureClickListener(BaseWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.saveWidget();
    }
}
