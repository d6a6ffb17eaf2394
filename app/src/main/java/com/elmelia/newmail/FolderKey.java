/*
 * Plain mutable pair of an account email and a folder path.
 */
package com.elmelia.newmail;

public class FolderKey {
	public String email;
	public String path;
}
