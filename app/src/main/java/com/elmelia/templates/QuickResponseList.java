/*
 * A plain list of responses; the activity and its adapter share one instance of it.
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
