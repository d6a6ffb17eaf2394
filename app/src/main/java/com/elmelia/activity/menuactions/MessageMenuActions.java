/*
 * Operations that MessageMenuClickHandler runs for menu items. Methods taking keys receive the
 * selected message keys, and saveMessages also receives the SyncPolicy chosen by the item. The
 * handler fetches the implementation from its service locator on each click rather than holding
 * one.
 */
package com.elmelia.activity.menuactions;

import com.elmelia.SyncPolicy;

public interface MessageMenuActions {
    void sync();

    void saveMessages(String[] keys, SyncPolicy preferenceMode);

    void markUnread(String[] keys);

    void archive(String[] keys);

    void setRead(String[] keys, boolean read);

    void markRead(String[] keys);

    void markSpam(String[] keys);

    void toggleStar(String[] keys);

    void clearAll();

    void selectAll();

    void search();

    void checkMail();

    void openSearch();

    void clearSelection();

    void share(String[] keys);

    void removeAttachments(String[] keys);

    void showHeaders();

    void showHelp();

    void showAbout();

    void showFaq();

    void setFlagged(String[] keys, boolean flagged);
}
