package com.elmelia.newmail;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What a new-mail notification shows (NewMailNotifier2 builds it, NotificatorViewImpl draws it):
 * the folder's new messages as rows, what a tap opens and what dismissing clears.
 */
public class NotificationData {

	public static class NotificationModel {
		/** The newest rows first. */
		public List<NotificationRow> topRows = new ArrayList<NotificationRow>();
		public int totalNewCount;
		public OpenCommand openCmd;
		public List<ClearCommand> clearCmds = new ArrayList<ClearCommand>();
		/** An icon of its own; 0 takes the rule's. */
		public int priority;
	}

	/**
	 * One new message: its account, folder and key, its subject and sender (contentType), a
	 * snippet, and the folder's name. A later message has a higher id.
	 */
	public static class NotificationRow {
		public int id;
		public String email;
		public String path;
		public String uid;
		public String subject;
		public String contentType;
		public String snippet;
		public String folder;
		public int priority;
	}

	public static class OpenCommand {
		public String email;
		public String path;
		public String folder;
	}

	/**
	 * Clears one row (its id) of a folder, or all of the folder's rows.
	 */
	public static class ClearCommand {
		public final String email;
		public final String path;
		public final int id;
		public final boolean all;

		public ClearCommand(String email, String path, int id, boolean all) {
			this.email = email;
			this.path = path;
			this.id = id;
			this.all = all;
		}

		public static ArrayList<Bundle> toBundles(List<ClearCommand> commands) {
			ArrayList<Bundle> bundles = new ArrayList<Bundle>();
			for (ClearCommand command : commands) {
				Bundle bundle = new Bundle();
				bundle.putString("Email", command.email);
				bundle.putString("Path", command.path);
				bundle.putInt("Id", command.id);
				bundle.putBoolean("All", command.all);
				bundles.add(bundle);
			}
			return bundles;
		}

		public static List<ClearCommand> fromBundles(List<Bundle> bundles) {
			List<ClearCommand> commands = new ArrayList<ClearCommand>();
			if (bundles != null) {
				for (Bundle bundle : bundles) {
					commands.add(new ClearCommand(bundle.getString("Email"), bundle.getString("Path"), bundle.getInt("Id"),
							bundle.getBoolean("All")));
				}
			}
			return commands;
		}
	}
}
