package com.elmelia.activity;

/**
 * The EULA screen's header text and the EULA page's HTML.
 */
class EulaContent {
	public String header;
	public String html;
}
