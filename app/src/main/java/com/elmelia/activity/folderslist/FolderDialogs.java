/*
 * Gathers the folder list's prompts and notices around one MdActivity. Each of the two
 * confirmation steps wraps a ConfirmedCallback in a ConfirmAction and shows a title and text taken
 * from Strings. The name prompt builds a ConfirmDialog prefilled with a suggestion and reports the
 * entered text through a NameEnteredCallback. Errors go either to an alert dialog or to a toast.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.ConfirmDialog;
import com.elmelia.Strings;
import com.elmelia.ToastHelper;
import com.elmelia.activity.ConfirmAction;
import com.elmelia.activity.MdActivity;

public class FolderDialogs {
    private MdActivity activity;

    public FolderDialogs(MdActivity activity) {
        this.activity = activity;
    }

    public void confirmFirst(final ConfirmedCallback onConfirmed) {
        ConfirmAction action = new FirstConfirmAction(this, activity, onConfirmed);
        action.confirmThenRun(Strings.confirmFirstTitle(), Strings.confirmFirstText());
    }

    public void confirmSecond(final ConfirmedCallback onConfirmed) {
        ConfirmAction action = new SecondConfirmAction(this, activity, onConfirmed);
        action.confirmThenRun(Strings.confirmSecondTitle(), Strings.confirmSecondText());
    }

    /**
     * The callback is attached only as the OK listener, so it is called only from the OK button.
     */
    public void promptName(final String suggestion, final NameEnteredCallback onNameEntered) {
        final ConfirmDialog dialog = createDialog(suggestion);
        dialog.setOnOkListener(new ConfirmClickListener(this, onNameEntered, dialog));
        dialog.show();
    }

    /**
     * Configures a new dialog each time, so each prompt gets a fresh dialog with the suggestion as
     * its starting text.
     */
    private ConfirmDialog createDialog(String suggestion) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle((CharSequence) Strings.folderNameTitle());
        dialog.setText(suggestion);
        dialog.setInputMode(1);
        dialog.setOkText(Strings.folderNameOk());
        return dialog;
    }

    public void runOnUi(Runnable action) {
        activity.runOnUi(action);
    }

    /**
     * Shows only the exception's message, in an alert; the overload below sends a subject and the
     * exception to a toast instead.
     */
    public void showError(Exception e) {
        AlertUtils.showMessage(activity, e.getMessage());
    }

    public void showInfo() {
        ToastHelper.showShort(Strings.infoMessage());
    }

    public void showError(CharSequence subject, Exception e) {
        ToastHelper.showError(subject, e);
    }

    public void showMessage(CharSequence message) {
        ToastHelper.showShort(message);
    }
}
