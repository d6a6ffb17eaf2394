/*
 * Recovers messages for one account: recover starts an AccountOperation with the given ids, and
 * its result comes back on the UI thread through RecoveryResultListener and RecoveryResultRunnable
 * to onResult. An error is shown as a dialog; success shows a toast and passes the result labels
 * to the StringArrayCallback from the activity's services.
 */
package com.elmelia;

import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringArrays;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.MailboxOperations;
import com.elmelia.operations.AccountOperation;

public class MessageRecovery {
	/**
	 * Package-private because RecoveryResultListener reads it to reach runOnUi.
	 */
	MdActivity activity;
	private AccountOperation recoverer;
	private ServiceRegistry settingsStore;

	public MessageRecovery(MdActivity activity, String account, MailboxOperations operations ) {
		this.activity = activity;
		this.recoverer = new AccountOperation( account );

		this.settingsStore = activity.getServices();
	}

	public void recover(String[] recovers) {
		try {
			Toaster.showToast(Strings.recoveringMessages());
			recoverer.execute(StringArrays.toList(recovers), new RecoveryResultListener(this));
		} catch (Exception e) {
			// Catches only failures while starting the operation; failures of the operation arrive
			// in onResult.
			ErrorActivity.show(activity, e, "Recover messages.");
		}
	}

	void onResult(Task result) {
		if (result.isError()) {
			Dialogs.showMessage(activity, Exceptions.getErrorMessageChain( (Throwable) result.error) );
			return;
		}

		Toaster.showToast(Strings.messagesRecovered());

		// Looked up on each success, so whatever callback is registered at that moment receives
		// the labels.
		StringArrayCallback callback = settingsStore.get(StringArrayCallback.class);
		callback.onArray(result.labels);
	}
}
