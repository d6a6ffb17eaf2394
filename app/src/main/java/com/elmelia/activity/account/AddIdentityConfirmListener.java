/*
 * Handles the OK button of the add-identity dialog. It checks the typed address and rejects it if
 * it is malformed or already used by an account. Otherwise it saves a new AccountInfo through
 * identityStore and opens its preference screen.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.Strings;
import com.elmelia.models.Account;
import com.elmelia.models.AccountInfo;
import com.elmelia.preferences.IdentityPreferencesActivity;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

class AddIdentityConfirmListener implements DialogInterface.OnClickListener {
	final AddIdentityClickListener owner;

	AddIdentityConfirmListener(AddIdentityClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String addr = owner.activity.views.addDialog.getText();
		// This cheap check rejects input such as "bob" before the full parse is tried.
		if (!addr.contains("@")) {
			Dialogs.showMessage(owner.activity.getContext(), Strings.invalidEmailAddress());
			return;
		}

		InternetAddress iaddr;
		try {
			iaddr = new InternetAddress(addr);
		} catch (AddressException ex) {
			Dialogs.showMessage(owner.activity.getContext(), Strings.invalidEmailAddress() + " " + Exceptions.getErrorMessageChain(ex));
			return;
		}

		String email = iaddr.getAddress();
		Account foundId = owner.activity.identityRepository.getAccountByEmail(email);
		if (foundId != null) {
			Dialogs.showMessage(owner.activity.getContext(), Strings.identityAlreadyExists());
			return;
		}

		AccountInfo aci = new AccountInfo();
		aci.email = iaddr.getAddress();
		aci.emailPersonal = iaddr.getPersonal();
		owner.activity.identityStore.save(aci);

		IdentityPreferencesActivity.launch(owner.activity.getContext(), aci);
	}
}
