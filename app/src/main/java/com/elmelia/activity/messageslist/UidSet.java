/*
 * A mutable HashSet of uid strings behind add, remove, clear and count methods; getUids returns
 * the live set itself, so changes a caller makes to it show through here.
 */
package com.elmelia.activity.messageslist;

import java.util.HashSet;
import java.util.List;

public class UidSet {

	private HashSet<String> uids = new HashSet<String>();

	public HashSet<String> getUids() {
		return uids;
	}

	public void clearUids() {
		uids.clear();
	}

	public void addUid(String uid) {
		uids.add(uid);
	}

	public void removeUid(String uid) {
		uids.remove(uid);
	}
	
	public boolean containsUid(String uid){
		// Null is answered false before the lookup.
		if(uid == null) return false;
		return uids.contains(uid);
	}

	public void addUids(List<String> list) {
		uids.addAll(list);
	}

	public int countUids(){
		return uids.size();
	}
}
