/*
 * Displays a finished Task on the UI thread. An error opens a dialog with the exception's message
 * chain, and a success publishes the result labels synchronously to StringArrayCallback
 * subscribers on the owner's event bus. The two checks are independent of each other.
 */
package com.elmelia.foldersel;

import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.StringArrayCallback;
import com.elmelia.Task;

class ShowResultTask implements Runnable {
	final FolderChooser owner;
	private final Task result;

	ShowResultTask(FolderChooser owner, Task result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.isError()) {
			Dialogs.showMessage(owner.getContext(), Exceptions.getErrorMessageChain((Throwable) result.error));
		}

		if (result.isSuccess()) {
			owner.eventBus.getSyncPublisher(StringArrayCallback.class).onArray(result.labels);
		}
	}
}
