/*
 * A list of Group objects under its own type name, with the standard ArrayList constructors.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class GroupList extends ArrayList<Group> {
	private static final long serialVersionUID = 1L;

	public GroupList() {
		super();
	}

	public GroupList(int capacity) {
		super(capacity);
	}

	public GroupList(Collection<? extends Group> collection) {
		super(collection);
	}

}
