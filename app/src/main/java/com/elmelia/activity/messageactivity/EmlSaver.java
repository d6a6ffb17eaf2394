/*
 * Saves one message as an .eml file in a place the user picks. onFileNamed keeps the base name and
 * opens a FilePicker with request code 3; the matching onActivityResult takes the picked uri, and
 * saveEml shows progress and runs MailTasks.saveAsEml through an AccountOperation, with
 * EmlSaveCallback hiding the progress again.
 */
package com.elmelia.activity.messageactivity;

import android.content.Intent;
import android.net.Uri;

import com.jalnetor.FilePicker;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.FileNameUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.MessageStrings;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.operations.AccountOperation;

public class EmlSaver {
    private String fileName;
    MessageViewerFragment owner;
    private AccountOperation store;
    private String accountName;
    private String messageName;

    public EmlSaver(MessageViewerFragment owner, String account, String accountName, String messageName) {
        this.accountName = accountName;
        this.messageName = messageName;
        this.owner = owner;
        store = new AccountOperation(account);
    }

    public void onFileNamed(String fileName) {
        this.fileName = fileName;
        new FilePicker(owner).show(3);
    }

    private void saveTo(Uri uri) {
        if (uri == null) {
            MessageDialogs.showMessage(owner.getActivity(), Strings.noSaveLocationMessage());
        } else {
            saveEml(uri);
        }
    }

    private void saveEml(Uri uri) {
        owner.showProgressDialog();
        Task task = MailTasks.saveAsEml(accountName, messageName, uri, buildFileName());
        store.execute(task, new EmlSaveCallback(this));
    }

    private String buildFileName() {
        // A name never set becomes the literal "null"; illegal characters are then encoded and
        // ".eml" appended, so "report" gives "report.eml".
        String name = fileName != null ? fileName : "null";
        name = FileNameUtils.encodeIllegalChars(name);
        return name + ".eml";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is RESULT_CANCELED, so a cancelled picker saves nothing.
        if (resultCode != 0 && requestCode == 3) {
            // A dirty fragment only shows the process-killed message and skips the save.
            if (owner.isDirty) {
                com.jalnetor.commons.utils.Dialogs.showMessage(owner.getActivity(), MessageStrings.processKilledMessage);
                return;
            }

            Uri uri = FilePicker.getResultUri(resultCode, data);
            saveTo(uri);
        }
    }
}
