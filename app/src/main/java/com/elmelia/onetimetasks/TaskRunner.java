/*
 * Runs pending one-time tasks once per process. The first call to runPendingTasks loads the
 * unfinished rows through TaskDao, performs each known task type, then marks each row done and
 * saves it. CREATE_DEFAULT_RULE adds a quiet-hours notification rule through RuleManager2.
 * SYNC_SPECIAL_FOLDERS bookmarks the Drafts, Outbox and Sent folders under their default names.
 * The method is synchronized and guarded by a static flag, so later calls return at once.
 */
package com.elmelia.onetimetasks;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;

import java.util.ArrayList;

public class TaskRunner {
	/**
	 * Set only after every pending task has been processed. If a task throws, the flag stays false
	 * and the next call retries the rows not yet saved as done.
	 */
	private static Boolean initialized = false;
	private static Database database;

	public synchronized static void runPendingTasks() {
		if (initialized) {
			return;
		}

		database = ServiceLocator.get(DatabaseProvider.class).getDatabase();

		TaskDao taskDao = new TaskDao();

		ArrayList<TaskRecord> pendingTasks = taskDao.getPendingTasks();
		for (TaskRecord task : pendingTasks) {
			if (task.type == TaskType.CREATE_DEFAULT_RULE) {
				addQuietHoursRule();
			} else if (task.type == TaskType.SYNC_SPECIAL_FOLDERS) {
				resyncSpecialFolders();
			}

			// Unknown types are still marked done, so they are skipped from then on.
			task.done = true;
			// Saved one task at a time, so a failure partway through leaves the tasks already
			// handled marked done.
			taskDao.saveTask(task);
		}

		initialized = true;
	}

	private static void resyncSpecialFolders() {
		FolderType[] folderTypes =
				new FolderType[] { FolderType.Drafts, FolderType.Outbox, FolderType.Sent };

		FolderFactory folderFactory = ServiceLocator.get(FolderFactory.class);
		for (FolderType folderType : folderTypes) {
			// The folder's name from FolderFactory is paired with the app's default name for that
			// type to make the bookmark.
			String server = folderFactory.get(folderType).getName();
			String defaultName = FolderNames.getFolderNameForType(folderType);
			BookmarkHelper.addBookmark(null, server, defaultName);
		}
	}

	private static void addQuietHoursRule() {
		Rule rule = new Rule();

		// These asserts check the defaults of a new Rule that this method relies on: any account,
		// all 7 days, and sound, vibration and light on. They run only when assertions are
		// enabled.
		assert rule.isAnyAccount;
		assert rule.days.size() == 7;

		assert rule.isSoundOn;
		assert rule.isVibrationOn;
		assert rule.isLightOn;

		rule.name = Strings.quietHoursRuleName();
		rule.group = RuleGroup.Notification;
		rule.isAnyTime = false;

		// Time to shut-up is from 12:00AM to 7:00AM.
		rule.startTime.setHours(0);
		rule.endTime.setHours(7);

		rule.isSoundOn = false;
		rule.isVibrationOn = false;
		rule.isLightOn = true;
		rule.isIconOn = true;
		addRule(rule);
	}

	/**
	 * Saves a single rule through the RuleManager2 from the ServiceLocator, wrapped in a
	 * one-element array.
	 */
	public static void addRule(Rule rule) {
		RuleManager2 ruleManager = ServiceLocator.get(RuleManager2.class);
		ruleManager.save(new Rule[] { rule });
	}
}
