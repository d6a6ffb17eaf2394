package com.elmelia.activity.messageactivity;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menu.MenuActions;

/**
 * Routes menu actions to the fragment. Handlers with empty bodies ignore their event.
 */
class MailActionsListener implements MenuActions {
    final MessageFragment fragment;

    MailActionsListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void setFlagged(String[] uids, boolean value) {
        // Every acting handler first asks the fragment whether it is ready for these uids. If not,
        // the event is dropped silently.
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        // Each handler then calls exactly one fragment method. The uids only feed the readiness
        // check.
        MessageFragment rs = fragment.getFragment();
        rs.loadRemoteImages(value);
    }

    @Override
    public void onRefresh(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.reportSpam();
    }

    @Override
    public void onSync(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.moveToJunk();
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void setRead(String[] uids, boolean isRead) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.loadContent(isRead);
    }

    @Override
    public void onSelect(String[] uids, SyncPolicy target) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.showConfirm(target);
    }

    @Override
    public void onConfirm(String action, String[] uids, Runnable callback) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.moveToFolder();
    }

    @Override
    public void onDelete(String action, String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.deleteMessages();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onIgnore(String[] uids) {

    }

    @Override
    public void onHold(String[] uids) {

    }

    @Override
    public void onMove(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.addTag();
    }

    @Override
    public void onCopy(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.removeTag();
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {

    }
}
