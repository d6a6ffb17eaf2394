package com.elmelia.lock;

import com.elmelia.R;

/**
 * Resource ids read by the lock dialogs, assigned from R when the class loads.
 */
public class LockResources {
	public static LayoutIds layouts = new LayoutIds();
	public static ViewIds views = new ViewIds();
	public static StringIds strings = new StringIds();

	static {
		layouts.layout = R.layout.unlock_dialog;
		views.password = R.id.password;
		views.warning = R.id.warning;
		views.checkbox = R.id.show_password;
	}

	public static class StringIds {
		public int stringId;
	}
	public static class LayoutIds {
		public int layout;
	}
	public static class ViewIds {
		public int password;
		public int warning;
		public int checkbox;
	}
}
