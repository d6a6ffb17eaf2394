/*
 * Pairs a widget id with its EmailMessageInfo as one WidgetRegistry value.
 */
package com.elmelia.widgethost;

import com.elmelia.widget.EmailMessageInfo;

class WidgetRegistryEntry {
    public int widgetId;
    public EmailMessageInfo widget;
}
