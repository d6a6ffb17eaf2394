/*
 * Plain holder for one folder name, with a getter and a setter.
 */
package com.elmelia.activity.folderslist;

public class FolderName {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
