package com.jalnetor.navdrawer;

/**
 * A group of folders in the navigation drawer, headed by its account's name and email.
 */
public class FolderGroup {
	public String name;
	public String email;
}
