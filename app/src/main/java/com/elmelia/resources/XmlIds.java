/*
 * Int identifiers for five names, holding consecutive values that rise by one in declaration
 * order.
 */
package com.elmelia.resources;

public final class XmlIds {
	public static final int fbrowse_preferences = 2131034112;
	public static final int providers = 2131034113;
	public static final int searchable = 2131034114;
	public static final int widget_icon_counter = 2131034115;
	public static final int widget_provider_list = 2131034116;
}
