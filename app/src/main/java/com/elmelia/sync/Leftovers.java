/*
 * Holds the items on each side that removeMatching could not pair; both lists start empty.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import java.util.List;

public class Leftovers<T> {

	public List<T> leftRest;
	public List<T> rightRest;
	
	public Leftovers() {
		leftRest = newArrayList();
		rightRest = newArrayList();
	}
	
}
