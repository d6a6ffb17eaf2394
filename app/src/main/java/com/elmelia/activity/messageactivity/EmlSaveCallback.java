/*
 * Ends an .eml save started by EmlSaver: hides the fragment's progress dialog, then on a failed
 * task shows the error message in a dialog, or a generic toast when the error carries no message.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.Toaster;
import com.elmelia.operations.ResultListener;

class EmlSaveCallback implements ResultListener {
    final EmlSaver owner;

    EmlSaveCallback(EmlSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Task task) {
        owner.owner.hideProgressDialog();

        if (task.error != null) {
            if (task.error.getMessage() != null) {
                Dialogs.showMessage(owner.owner.getActivity(), task.error.getMessage());
            } else {
                Toaster.showToast(Strings.unknownErrorMessage());
            }
        }
    }
}
