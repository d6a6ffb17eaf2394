/*
 * A single named int constant, inlined at compile time into the classes that read it.
 */
package com.jalnetor;

public final class PreferenceResources {
	public static final int fbrowse_preferences = 2131034112;
}
