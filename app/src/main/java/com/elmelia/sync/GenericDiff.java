/*
 * Holds Differ.diff's result: rows found on one side only, keys present on both, keys whose rows
 * differ, and each side indexed by key.
 */
package com.elmelia.sync;

import java.util.ArrayList;
import java.util.HashMap;

public class GenericDiff<L, R> {
	public ArrayList<R> onlyRight = new ArrayList<R>();
	public ArrayList<L> onlyLeft = new ArrayList<L>();
	public ArrayList<String> changedKeys = new ArrayList<String>();
	public HashMap<String, L> leftMap = new HashMap<String, L>();
	public HashMap<String, R> rightMap = new HashMap<String, R>();
	public ArrayList<String> commonKeys = new ArrayList<String>();
}
