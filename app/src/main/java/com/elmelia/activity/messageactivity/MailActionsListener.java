/*
 * Routes message menu actions to the fragment. Each handled action first asks isReadyFor with the
 * target uids and does nothing when the answer is no. Otherwise it gets the fragment from
 * getFragment and calls one fragment method, passing along a flag where the action has one. The
 * uids only gate the call and are never forwarded. Actions with empty bodies are accepted and
 * ignored.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menu.MenuActions;

class MailActionsListener implements MenuActions {
    final MessageFragment fragment;

    MailActionsListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void downloadAll() {

    }

    @Override
    public void setStarred(String[] uids, boolean value) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.loadRemoteImages(value);
    }

    @Override
    public void markAsSpam(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.reportSpam();
    }

    @Override
    public void moveFromSpam(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.moveToJunk();
    }

    @Override
    public void refresh() {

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
    public void setDeleteMode(String[] uids, SyncPolicy target) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.showConfirm(target);
    }

    @Override
    public void moveToFolder(String action, String[] uids, Runnable callback) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.moveToFolder();
    }

    @Override
    public void runForAccount(String action, String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.deleteMessages();
    }

    @Override
    public void composeNew() {

    }

    @Override
    public void selectAll() {

    }

    @Override
    public void moveToSpam(String[] uids) {

    }

    @Override
    public void deleteMessages(String[] uids) {

    }

    @Override
    public void archive(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.addTag();
    }

    @Override
    public void markNotSpam(String[] uids) {
        if (!fragment.isReadyFor(uids)) {
            return;
        }

        MessageFragment rs = fragment.getFragment();
        rs.removeTag();
    }

    @Override
    public void clearFilters() {

    }

    @Override
    public void openFilters() {

    }

    @Override
    public void toggleStatus() {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void showDetails() {

    }

    @Override
    public void runDiagnostics() {

    }

    @Override
    public void showDebugInfo() {

    }

    @Override
    public void runTest() {

    }
}
