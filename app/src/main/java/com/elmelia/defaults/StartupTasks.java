/*
 * Runs pending one-time setup tasks once per process. initialize loads the not-done tasks,
 * performs the action for each known type, then marks every loaded task done, so each action runs
 * once across launches. The actions add bookmarks for special folders and a default notification
 * rule.
 */
package com.elmelia.defaults;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStore;
import com.elmelia.rules.RuleGroup;

import java.util.ArrayList;

public class StartupTasks {
	private static Boolean initialized = false;
	private static Database db;

	/**
	 * initialized is set only after the loop, so an exception leaves it false and a later call
	 * retries. Tasks already saved as done are not loaded again.
	 */
	public synchronized static void initialize() {
		if (!initialized) {
			DatabaseAccess dbAccess = ServiceLocator.getService(DatabaseAccess.class);
			db = dbAccess.getMainDatabase();

			OneTimeTaskStorage storage = new OneTimeTaskStorage();
			ArrayList<OneTimeTask> tasks = storage.loadPending();
			for ( OneTimeTask t : tasks ) {
				if ( t.taskType == TaskTypes.TYPE_NOTIFICATION_RULE ) {
					addNotificationRule();
				} else if ( t.taskType == TaskTypes.TYPE_SPECIAL_FOLDERS ) {
					addSpecialFolderRules();
				}
				// Unknown type codes are marked done too, so they are dropped rather than retried.
				t.isDone = true;
				storage.update( t );
			}

			initialized = true;
		}
	}

	public static void addRule( Rule rule ) {
		RuleStore store = ServiceLocator.getService(RuleStore.class);
		store.save( rule );
	}

	private static void addSpecialFolderRules() {
		FolderType[] folderTypes = new FolderType[]{
				FolderType.Drafts,
				FolderType.Outbox,
				FolderType.Sent
		};

		LocalFolders local = ServiceLocator.getService(LocalFolders.class);
		for ( FolderType t : folderTypes ) {
			String folderId = local.getFolder(t).getKey();
			BookmarkUtils.addBookmark( null, folderId, FolderNames.getFolderName(t) );
		}
	}

	private static void addNotificationRule() {
		Rule rule = new Rule();

		// These assertions record the defaults a new Rule is expected to have. They run only when
		// assertions are enabled.
		assert rule.isAnyAccount;
		assert rule.days.size() == 7;
		assert rule.isSoundOn;
		assert rule.isVibrationOn;
		assert rule.isLightOn;

		rule.name = Strings.getDefaultRuleName();
		rule.group = RuleGroup.Notification;
		rule.isAnyTime = false;

		// Quiet window from hour 0 to hour 7, with only light and icon left on.
		rule.startTime.setHours( 0 );
		rule.endTime.setHours( 7 );

		rule.isSoundOn = false;
		rule.isVibrationOn = false;
		rule.isLightOn = true;
		rule.isIconOn = true;

		addRule( rule );
	}
}
