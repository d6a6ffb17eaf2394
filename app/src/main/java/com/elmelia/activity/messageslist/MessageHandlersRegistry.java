/*
 * Lazily builds and caches one set of attachment, drag and edit handlers per account email, all
 * sharing the activity and event bus given at construction. getHandlers checks the cache and
 * creates a set on a miss. Creation first resolves a per-account message folder, itself cached, so
 * the three handlers of an account share one folder. onActivityResult fans an activity result out
 * to every cached handler set.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.jalnetor.activity.BaseActivity;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.handlers.AttachmentHandler;
import com.elmelia.handlers.DragHandler;
import com.elmelia.handlers.EditHandler;
import com.elmelia.models.MessageFolder;

import java.util.Map;

public class MessageHandlersRegistry {
    private boolean includeAll;
    private boolean includeOther;
    /**
     * Keyed by account email; entries are created on first request and never removed.
     */
    private Map<String, AccountHandlers> handlers;
    private EventBus events;
    private Map<String, MessageFolder> accounts;
    private BaseActivity activity;
    private String accountEmail;
    private String folderName;

    public MessageHandlersRegistry(BaseActivity activity, final EventBus events, String accountEmail, String folderName,
            boolean includeAll, boolean includeOther) {
        this.handlers = CollectionUtils.newMap();
        this.accounts = CollectionUtils.newMap();
        this.activity = activity;
        this.events = events;
        this.accountEmail = accountEmail;
        this.folderName = folderName;
        this.includeAll = includeAll;
        this.includeOther = includeOther;
    }

    /**
     * Every handler of every cached account receives each result; accounts never requested through
     * getHandlers get nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AccountHandlers a : handlers.values()) {
            a.attachmentHandler.onActivityResult(requestCode, resultCode, data);
            a.editHandler.onActivityResult(requestCode, resultCode, data);
            a.dragHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public AccountHandlers getHandlers(String accountEmail) {

        AccountHandlers handler = handlers.get(accountEmail);

        if (handler == null) {
            handler = createHandlers(accountEmail);
            handlers.put(accountEmail, handler);
        }

        return handler;
    }

    private AccountHandlers createHandlers(String accountEmail) {
        MessageFolder account = getAccount(accountEmail);
        AccountHandlers h = new AccountHandlers();
        h.attachmentHandler = new AttachmentHandler(activity, accountEmail, account, events);
        h.dragHandler = new DragHandler(activity, accountEmail, account, events);
        h.editHandler = new EditHandler(activity, accountEmail, account, events);
        return h;
    }

    private MessageFolder getAccount(String accountEmail) {
        MessageFolder account = accounts.get(accountEmail);

        if (account == null) {
            // The folder combines the requested account with the registry's own account email,
            // folder name and include flags.
            account = new MessageFolder(accountEmail, this.accountEmail, folderName, includeAll, includeOther);
            accounts.put(accountEmail, account);
        }

        return account;
    }
}
