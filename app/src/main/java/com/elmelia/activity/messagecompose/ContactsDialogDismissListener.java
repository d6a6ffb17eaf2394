/*
 * Runs when the contacts picker dialog closes, however it is closed. It reads the contacts chosen
 * in the picker, logs how many there are and adds them to the one recipient row this listener was
 * built for.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.DebugLog;
import com.elmelia.contacts.AddressInfo;
import com.elmelia.pickers.ContactsPicker;

import java.util.List;

class ContactsDialogDismissListener implements DialogInterface.OnDismissListener {
    final ComposeFieldsController compose;
    private final ContactsPicker contactsSelector;
    /**
     * The recipient row that receives the picked contacts.
     */
    private final RecipientViewHolder viewHolder;


    ContactsDialogDismissListener(ComposeFieldsController composeFieldsController, ContactsPicker selector, RecipientViewHolder viewHolder) {
        compose = composeFieldsController;
        contactsSelector = selector;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        List<AddressInfo> selected = contactsSelector.getSelected();
        DebugLog.log(String.format("Selected %s contacts", selected.size()));
        compose.addRecipients(viewHolder, selected);
    }
}
