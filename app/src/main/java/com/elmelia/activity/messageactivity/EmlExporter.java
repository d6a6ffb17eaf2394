/*
 * Saves one message as an .eml file at a place the user picks. requestFileLocation stores the file
 * name and opens a save-location picker with request code 3. The fragment's result comes back
 * through onActivityResult, which reads the chosen Uri and hands it to onLocationPicked. That
 * method either alerts when there is no location or calls exportEml. exportEml shows a progress
 * dialog and queues a save task on the ServiceFacade built for the account. The task's listener
 * then hides the dialog and reports either the error or success. fileName must be set by
 * requestFileLocation before the result arrives.
 */
package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.FragmentWrapper;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.FileNames;
import com.elmelia.ErrorMessages;
import com.elmelia.MessageStrings;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;

public class EmlExporter {
	MessageFragment fragment;
	private String accountName;
	private String folderName;
	private String fileName;
	private ServiceFacade exporter;

	public EmlExporter(MessageFragment fragment, String account, String accountName, String folderName) {
		this.accountName = accountName;
		this.folderName = folderName;
		this.fragment = fragment;
		exporter = new ServiceFacade(account);
	}

	private String getFileName() {
		// A null file name becomes the text "null" before encoding, so the export always gets a
		// name ending in .eml.
		String text = fileName != null ? fileName : "null";
		text = FileNames.encodeFileName(text);
		return text + ".eml";
	}

	private void onLocationPicked(Uri location) {
		if (location == null) {
			AlertUtils.showAlert(CommonHelpers.getHostActivity(fragment), Strings.noLocationSelected());
		} else {
			exportEml(location);
		}
	}

	private void exportEml(Uri uri) {
		fragment.showProgressDialog();

		Task task = CommandFactory.saveAsEmlUri(accountName, folderName, uri, getFileName());

		exporter.addTask(task, new BaseListener() {
			@Override
			public void onNotification(Task task) {
				// The progress dialog opened in exportEml is hidden before either outcome is
				// reported.
				fragment.hideProgressDialog();

				if (task.error != null) {
					DialogUtils.showError(CommonHelpers.getHostActivity(fragment), task.error.getMessage());
				} else {
					ErrorMessages.show(Strings.done());
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// 3 is the request code passed to pickSaveLocation in requestFileLocation; results for any
		// other code are ignored.
		if (requestCode == 3) {
			// When the fragment's processKilled flag is set, an error is shown and no export is
			// attempted.
			if (fragment.processKilled) {
				DialogUtils.showError(CommonHelpers.getHostActivity(fragment), MessageStrings.processKilledMessage);
			} else {
				Uri location = FragmentWrapper.getResultUri(resultCode, data);
				onLocationPicked(location);
			}
		}
	}

	public void requestFileLocation(String fileName) {
		this.fileName = fileName;
		FragmentWrapper wrapper = AppHelper.wrapFragment(fragment);
		wrapper.pickSaveLocation(3);
	}
}
