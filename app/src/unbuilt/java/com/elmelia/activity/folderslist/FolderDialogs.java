/*
 * Wraps one activity to show the dialogs and toasts the folder handlers need. These are two
 * confirmation dialogs that differ only in their strings, a text input dialog for names, UI-thread
 * posting, and error or message output.
 */
package com.elmelia.activity.folderslist;

import android.text.InputType;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.InputDialog;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.activity.MdActivity;

public class FolderDialogs {
    private MdActivity activity;

    public FolderDialogs(MdActivity activity) {
        this.activity = activity;
    }

    public void showFirstDialog(ConfirmedCallback listener) {
        FirstConfirmAction dlg = new FirstConfirmAction(this, activity, listener);
        String title = Strings.firstDialogTitle();
        String text = Strings.firstDialogMessage();
        dlg.confirmThenRun(title, text);
    }

    /**
     * Uses ConfirmedCallback too, so both confirmation dialogs report through the same callback
     * type.
     */
    public void showSecondDialog(ConfirmedCallback listener) {
        SecondConfirmAction dlg = new SecondConfirmAction(this, activity, listener);
        String title = Strings.secondDialogTitle();
        String text = Strings.secondDialogMessage();
        dlg.confirmThenRun(title, text);
    }

    public void showChoiceDialog(String startWith, NameEnteredCallback names) {
        // The dialog starts with startWith as its text, a text input type and a hint. Its positive
        // button reports whatever text is present when it is pressed.
        InputDialog inputDialog = buildDialog(startWith);
        inputDialog.setPositiveListener(new DialogItemClickListener(this, names, inputDialog));
        inputDialog.display();
    }

    private InputDialog buildDialog(String startWith) {
        InputDialog inputDialog = new InputDialog(activity);
        inputDialog.setTitle(Strings.inputDialogTitle());
        inputDialog.setText(startWith);
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        inputDialog.setHint(Strings.inputDialogHint());
        return inputDialog;
    }

    public void runOnUi(Runnable r) {
        // Create results are posted through here so that onCreateResult touches dialogs on the UI
        // thread.
        activity.runOnUi(r);
    }

    public void showError(Exception e) {
        // Shows only the exception's message, in a message dialog rather than a toast.
        Dialogs.showMessage(activity, e.getMessage());
    }

    public void showNothing() {
        // Shows the default error string as a toast; FolderCreateHandler calls this after a result
        // without error.
        Toaster.showToast(Strings.defaultError());
    }

    public void showErrorMessage(CharSequence chars, Exception e) {
        Toaster.showError(chars, e);
    }

    public void showMessage(CharSequence chars) {
        Toaster.showToast(chars);
    }
}
