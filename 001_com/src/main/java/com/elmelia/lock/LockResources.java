package com.elmelia.lock;

/**
 * Resource ids read by the lock dialogs. Every field stays 0 until assigned.
 */
public class LockResources {
	public static LayoutIds layouts = new LayoutIds();
	public static ViewIds views = new ViewIds();
	public static StringIds strings = new StringIds();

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
