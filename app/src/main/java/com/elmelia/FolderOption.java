/*
 * Plain data for one folder choice: display name, identifier and flags.
 */
package com.elmelia;

public class FolderOption {
	public String displayName;
	public String folderId;
	public boolean pinned;
	public boolean locked;
	public boolean hidden;
}
