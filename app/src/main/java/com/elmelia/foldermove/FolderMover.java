/*
 * Moves or copies a set of message uids into a folder. The folder is either already known (moveTo,
 * setFoldersAndMoveTo) or picked by the user. moveSelected can first show an account picker;
 * chooseFolder then opens FoldersListActivity with request code 19 and keeps the uids, the copy
 * flag and onDone in fields until handleFolderResult reads them. Each move goes through
 * accountModel.moveMessages, and its Task comes back on the UI thread as an error dialog or a
 * StringArrayCallback event.
 */
package com.elmelia.foldermove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountPickerDialog;
import com.elmelia.ErrorMessages;
import com.elmelia.StringArrayCallback;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.AccountPickedListener;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.dispatch.BaseListener;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOperations;
import com.elmelia.recentfolders.RecentFolderCache;

import java.util.List;

public class FolderMover
		implements
			ActivityResultListener {

	private UiHost activity;
	private String account;
	private FolderOperations accountModel;
	private EventBus eventBus;
	/**
	 * Uids waiting to be moved. setFolders, setFoldersAndMoveTo and chooseFolder set it, and
	 * moveTo and handleFolderResult read it.
	 */
	private String[] folders;
	private boolean copy;
	private Runnable onDone;

	public FolderMover( UiHost host, String email, FolderOperations accountModel, EventBus eventBus) {
		activity = host;
		account = email;
		this.accountModel = accountModel;
		this.eventBus = eventBus;
	}

	private Context context() {
		return activity.getContext();
	}

	/**
	 * Runs on the UI thread. A failed task shows an error dialog; a successful one fires
	 * StringArrayCallback with the task's uids.
	 */
	private void reportResult( final Task task) {
		runOnUi (new Runnable() {
			@Override
			public void run() {
				// The two checks are independent, so a Task that reports neither error nor success
				// fires nothing.
				if ( task.isError() ) {
					Track.it( task.error );
					DialogUtils.showError( context(), ExceptionUtils2.getMessage( (Throwable) task.error ) );
				}
				if ( task.isSuccess() ) {
					eventBus.fire( StringArrayCallback.class )
						.onArray( task.labels );
				}
			}
		});
	}

	private void runOnUi(Runnable r) {
		activity.ui( r );
	}

	private void moveMessages( String sourceAccount, String targetAccount, String folder, boolean linkFolders, String[] selection, boolean copy) {
		// A null or empty selection returns before any message is shown, so a moveTo after the
		// array has been cleared does nothing.
		if (CommonHelpers.isNullOrEmptyArray(selection)) {
			return;
		}

		try {
			if (copy) {
				ErrorMessages.show(Strings.get("Copying"));
			} else {
				ErrorMessages.show(Strings.moving());
			}

			// The listener runs when the model notifies the Task, and reportResult then moves the
			// handling onto the UI thread.
			accountModel.moveMessages(selection, targetAccount, folder, linkFolders, copy, new BaseListener() {
				@Override
				public void onNotification(Task task) {
					reportResult(task);
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the move opens the error screen. Failures that
			// happen later arrive through the Task instead.
			ErrorActivity.showWithDetails(context(), e, "Move messages.");
		}
	}

	private void chooseFolder(String email, String[] uids, boolean copy, Runnable onDone) {
		this.folders = uids;
		this.copy = copy;
		// The folder list opens for the picked account, which may differ from this one, so the
		// result's Email extra names the target account.
		Intent intent = FoldersListActivity.createIntent(19, email, "/", uids);
		activity.startActivityForResult(intent, 19, this);
		this.onDone = onDone;
	}

	@Override
	public void onResult( int requestCode, int resultCode, Intent data) {
		handleFolderResult(requestCode, resultCode, data);
	}

	public void moveTo( String folder, boolean linkFolders) {
		moveMessages(account, account, folder, linkFolders, folders, false);
	}

	public void setFolders(String[] folders) {
		this.folders = folders;
	}

	public void moveSelected(final String[] uids, Runnable onDone, boolean allowSelectAccount, boolean copy) {
		if (allowSelectAccount) {
			List<String> otherAccounts;
			if (copy) {
				otherAccounts = AppHelper.getAccountNamesWithAll(account);
			} else {
				otherAccounts = AppHelper.getOtherAccountNames(account);
			}

			AccountPickerDialog.show(context(), otherAccounts, null, new AccountPickedListener() {
				@Override
				public void onAccountPicked(String email) {
					chooseFolder(email, uids, copy, onDone);
				}
			});

		} else {
			chooseFolder(account, uids, copy, onDone);
		}
	}

	public void setFoldersAndMoveTo(String[] folders, String folder) {
		this.folders = folders;
		moveTo(folder, false);
	}

	public void moveWithFolders(String[] moveFolders, boolean linkFolders, boolean copy) {
		// Passes an empty runnable as onDone, so handleFolderResult has nothing extra to run after
		// the move.
		moveSelected(moveFolders, UiDefaults.EMPTY_RUNNABLE, linkFolders, copy);
	}

	public void handleFolderResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		if (requestCode != 19) {
			return;
		}

		if (data == null) {
			ErrorMessages.show(Strings.folderNotSelected());
		} else {
			String email = data.getStringExtra("Email");
			String folder = data.getStringExtra("Path");
			String displayName = data.getStringExtra("Name");
			if (folder != null) {
				// True only when the picked folder equals accountModel.getFolderName() and the
				// picked email equals this account. Picking that same folder in the same account
				// shows a notice and moves nothing.
				boolean linkFolders = CommonHelpers.areEqual((Object) folder, (Object) accountModel.getFolderName())
						&& CommonHelpers.areEqual((Object) email, (Object) account);
				if (linkFolders) {
					ErrorMessages.show(Strings.sameFolder());
				} else {
					// Puts the target at the top of the recent-folders cache before the move
					// starts.
					ServiceLocator.get(RecentFolderCache.class).addOrMoveToTop(email, folder, displayName);
					moveMessages(account, email, folder, false, folders, copy);
					// moved once, as FolderChooser's pick
					folders = null;
				}
				// onDone runs after either branch, including the same-folder notice. It does not
				// run when data is null or Path is missing.
				if (onDone != null) {
					onDone.run();
				}
			}
		}
	}
}
