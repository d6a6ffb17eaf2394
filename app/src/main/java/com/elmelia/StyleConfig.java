/*
 * Holds the style switch that ListItemViews reads once from theme attributes and caches.
 */
package com.elmelia;

class StyleConfig {
	public boolean enabled;
}
