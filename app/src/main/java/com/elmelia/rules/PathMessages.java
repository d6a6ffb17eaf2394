/*
 * One move target path and the messages bound for it; the list starts empty.
 */
package com.elmelia.rules;

import java.util.ArrayList;
import java.util.List;

public class PathMessages<T> {
	public List<T> messages;
	public String path;

	public PathMessages() {
		messages = new ArrayList<T>();
	}
}
