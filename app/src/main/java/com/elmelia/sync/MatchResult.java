/*
 * Output of ItemMatcher.matchWith: the items found on only one side, the keys found on both sides
 * and the subset of those whose items differ, plus each side's key-to-item map; the constructor
 * starts every collection empty.
 */
package com.elmelia.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MatchResult<L, R> {
	
	// Result of match can have four sets:
	public ArrayList<R> rightOnly;
	public ArrayList<L> leftOnly;
	public ArrayList<String> differingKeys;
	public Set<String> commonKeySet;
	
	public HashMap<String, L> leftMap;
	public HashMap<String, R> rightMap;
	
	public MatchResult() {
		rightOnly = new ArrayList<>();
		leftOnly = new ArrayList<>();
		differingKeys = new ArrayList<>();
		leftMap = new HashMap<>();
		rightMap = new HashMap<>();		
		commonKeySet = new HashSet<>();
	} 

}
