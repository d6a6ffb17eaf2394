/*
 * Routes the base ActivityHooks lifecycle callbacks to MessagesHostActivity actions. Where a base
 * implementation is called, it runs first and the host action follows. The connectivity check is
 * answered by CommonHelper rather than the host.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ActivityHooks;
import com.elmelia.activity.messageslist.callbacks.ActionListener;
import com.elmelia.codecs.CommonHelper;

class HostActivityHooks extends ActivityHooks {

    final MessagesHostActivity host;

    HostActivityHooks(MessagesHostActivity host) {
        this.host = host;
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.removeConversation();
    }

    /**
     * Left empty, so a new intent triggers nothing here.
     */
    @Override
    protected void onNewIntent() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        host.removeDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        host.invalidateMenu();
    }

    @Override
    protected void onInit() {
        // Fetches the ActionListener registered on the host's activity bus and fires it during
        // init.
        host.getActivityBus().get(ActionListener.class).onAction();
    }

    @Override
    protected boolean isConnected() {
        return CommonHelper.navigateBackward();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        host.updateAdsState();
    }
}
