/*
 * Integer ids for XML resources, one constant each.
 */
package com.elmelia;

public final class XmlResourceIds {
    public static final int fbrowse_preferences = 2131034112;
    public static final int providers;
    public static final int searchable = 2131034114;
    public static final int widget_icon_counter = 2131034115;
    public static final int widget_provider_list = 2131034116;

    static {
        // Set in a static initializer, so providers is not a compile-time constant: other classes
        // read it at run time and it cannot label a switch case.
        providers = 2131034113;
    }

}
