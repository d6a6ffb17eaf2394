package com.elmelia.activity;

/**
 * The HTML the FAQ page shows.
 */
class FaqContent {
	public String html;
}
