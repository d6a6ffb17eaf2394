package com.elmelia.activity;

/**
 * What the FAQ screen was started with: its title, the raw resource or the HTML to show, and the
 * page's background color (-1 for none).
 */
class FaqExtras {
	public String title;
	public int resourceId;
	public String htmlText;
	public int backgroundColor;
}
