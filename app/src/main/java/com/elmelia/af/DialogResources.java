/*
 * Static holder of the layout, view and icon ids that LockDialog reads, so these must be set
 * before a lock dialog is shown.
 */
package com.elmelia.af;

public class DialogResources {
	public static LayoutIds layouts = new LayoutIds();
	public static ViewIds ids = new ViewIds();
	public static IconIds icons = new IconIds();
}
