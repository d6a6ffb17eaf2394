/*
 * A set of string uids with add, remove, membership test, listing and clearing.
 */
package com.elmelia.models;

import java.util.ArrayList;

public interface UidSet {
	void clear();

	void add(String uid);

	ArrayList<String> list();

	void remove(String uid);

	boolean contains(String uid);
}
