/*
 * Static holders for the layout and view ids that LoginDialog and LoginViews read; the int fields
 * default to 0 until assigned.
 */
package com.jalnetor.clouds.login;

public class LoginIds {

	public static final Ids2 ids = new Ids2();
	public static final OtherIds layouts = new OtherIds();

	public static class Ids2 {
		public int container;
		public int progressBar;
		public int webView;
	}

	public static class OtherIds {
		public int layout;
	}

}
