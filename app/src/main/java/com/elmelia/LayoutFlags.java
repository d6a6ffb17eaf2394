/*
 * Holds four layout switches read by ListItemViews.applyLayout; only visible and enabled start
 * true.
 */
package com.elmelia;

public class LayoutFlags {

	public boolean expanded = false;
	public boolean visible = true;
	public boolean enabled = !false;
	public boolean compact = false;
}
