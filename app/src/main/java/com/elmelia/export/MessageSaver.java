package com.elmelia.export;

import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.FileNames;
import com.elmelia.AppDirs;
import com.elmelia.ErrorMessages;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.preferences.Preferences;

import java.io.File;

/**
 * Saves messages as .eml files in the stored save location, or in the app's save folder when none
 * is stored. Each message is one task of the account's service.
 */
public class MessageSaver {

	public static void save(Context context, String account, String path, String[] uids) {
		Preferences p = Preferences.load();
		Uri uri;
		if (p.saveToUri != null) {
			uri = Uri.parse(p.saveToUri);
		} else {
			uri = Uri.fromFile(new File(AppDirs.saveDir()));
		}
		ServiceFacade service = new ServiceFacade(account);
		for (String uid : uids) {
			Task task = CommandFactory.saveAsEmlUri(path, uid, uri, FileNames.encodeFileName(uid) + ".eml");
			service.addTask(task, new BaseListener() {
				@Override
				public void onNotification(Task task) {
					if (task.error != null) {
						ErrorMessages.showError(Strings.defaultError(), task.error);
					} else {
						ErrorMessages.show(Strings.done());
					}
				}
			});
		}
	}
}
