/*
 * On a click, opens the folder list for the rule's email account, starting at path "/" and
 * expecting a result, with 11 and 1 passed as fixed values.
 */
package com.elmelia.rules.view;

import android.view.View;

import com.elmelia.activity.folderslist.FoldersListActivity;

class FolderPickClickListener implements View.OnClickListener {
    final RuleEditorActions owner;

    FolderPickClickListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        FoldersListActivity.launchForResult(owner.asActivity(), 11, owner.rule.email, "/", 1);
    }
}
