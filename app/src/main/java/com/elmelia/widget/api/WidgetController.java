/*
 * Service contract for widget data and behaviour: account entries, per-widget preferences, message
 * lists, intents, actions and menu settings. WidgetThemeColors fetches it through ServiceLocator,
 * so an implementation must be registered there before theme colors are first created.
 */
package com.elmelia.widget.api;

import android.app.Activity;
import android.content.Intent;

import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.widget.EmailMessageInfo;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetMenuSettings;

import java.util.List;

public interface WidgetController {

    List<WidgetAccount> getWidgetEntries(List<String> accountIds);

    void putWidgetPref(String accountId, String folder);

    int getWidgetPref(int appWidgetId);

    int getMessageTop();

    void removeWidget(int appWidgetId);

    /**
     * WidgetThemeColors reads this on every color lookup: true selects the light variants, false
     * the dark ones.
     */
    boolean isWidgetEnabled();

    boolean isWidgetLocked();

    boolean canApplyAction(WidgetAction action, String id);

    Intent getWidgetIntentByName(String type);

    MessageListTheme getMessageListState();

    List<EmailMessageInfo> getWidgetsFor(String id);

    int getWidgetId();

    EmailMessageInfo getWidgetCallback(int appWidgetId);

    Intent getWidgetIntent(String id);

    Object startWidget(Activity activity, WidgetAction action, String id, List<String> widgetIds);

    WidgetMenuSettings getWidgetSettings();

    int getWidgetCount();
}
