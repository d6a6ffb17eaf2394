/*
 * Typed ArrayList of QuickResponse with the three standard constructors; serialVersionUID is fixed
 * because ArrayList is Serializable.
 */
package com.elmelia.templates;

import java.util.ArrayList;
import java.util.Collection;

public class QuickResponseList extends ArrayList<QuickResponse> {
	private static final long serialVersionUID = 1L;

	public QuickResponseList() {
		super();
	}

	public QuickResponseList(Collection<? extends QuickResponse> collection) {
		super(collection);
	}

	public QuickResponseList(int capacity) {
		super(capacity);
	}
}
