package com.elmelia.widget.api;

import android.app.Activity;
import android.content.Intent;

import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.widget.WidgetMessage;
import com.elmelia.widget.model.MenuState;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetItem;

import java.util.List;

/**
 * Host contract for widgets. WidgetTheme fetches it from ServiceLocator and asks isPrimaryAccount
 * on every color lookup to pick the light or dark variant.
 */
public interface WidgetApi {
    void removeWidget(int widgetId);

    int getWidgetId();

    boolean isPrimaryAccount();

    MenuState getAccountInfo();

    WidgetMessage getMessage(int position);

    int getMessageCount(int widgetId);

    List<WidgetItem> loadItems(List<String> accounts);

    List<WidgetMessage> getMessages(String email);

    boolean isUnreadOnly();

    int getMessageTop();

    void storeValue(String key, String value);

    MessagesListTheme getMessagesList();

    /**
     * The result is typed Object, so callers must know what each action returns.
     */
    Object runAction(Activity activity, WidgetAction action, String email, List<String> notSuccessful);

    boolean isActionApplicable(WidgetAction action, String email);

    Intent getIntentForAccount(String accountId);

    Intent getIntentForMessage(String messageId);

    int getWidgetType();
}
