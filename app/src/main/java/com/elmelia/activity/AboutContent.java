package com.elmelia.activity;

/**
 * The HTML the about page shows.
 */
class AboutContent {
	public String html;
}
