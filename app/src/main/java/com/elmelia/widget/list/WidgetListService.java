/*
 * Hands the widget host a new WidgetListFactory for each requesting intent, built with the
 * application context.
 */
package com.elmelia.widget.list;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetListService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(getApplicationContext(), intent);
    }
}
