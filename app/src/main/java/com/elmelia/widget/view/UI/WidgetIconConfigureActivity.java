/*
 * Configure screen for counter widgets; everything except the type comes from the base activity.
 */
package com.elmelia.widget.view.UI;

import com.elmelia.widget.model.WidgetType;

public class WidgetIconConfigureActivity extends BaseWidgetConfigureActivity {

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.counter;
    }
}
