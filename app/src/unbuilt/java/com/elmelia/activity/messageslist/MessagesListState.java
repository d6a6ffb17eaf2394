/*
 * List state kept in a Bundle: saveState writes this object through AppUtils.saveToBundle, and
 * restoreState rebuilds an instance from the same bundle with AppUtils.loadFromBundle, so both
 * sides depend on the same set of fields.
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;

import com.elmelia.utils.AppUtils;

public class MessagesListState {
    public String filter;
    public boolean isSelected;
    public int scrollPosition;
    public int topPosition;
    public int filterMode;
    public int sortOrder;
    public boolean showHidden;
    public String accountId;
    public String folderName;
    public String folder;

    public void saveState(Bundle bundle) {
        AppUtils.saveToBundle(this, bundle);
    }

    public static MessagesListState restoreState(Bundle bundle) {
        return AppUtils.loadFromBundle(MessagesListState.class, bundle);
    }
}
