package com.elmelia.activity;

/**
 * What the about screen was started with: its title and the raw resource to show.
 */
class AboutExtras {
	public String title;
	public int resourceId;
}
