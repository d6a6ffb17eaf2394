/*
 * Tracks checked message uids in a HashSet, so checking the same uid twice counts once and
 * unchecking an absent uid does nothing.
 */
package com.elmelia.activity.messageslist;

import java.util.HashSet;
import java.util.List;

public class CheckedSet {
    private HashSet<String> checkedUids;

    public CheckedSet() {
        checkedUids = new HashSet<>();
    }

    /**
     * The live set itself is returned; changes made through it show up in every other method here.
     */
    public HashSet<String> getCheckedUids() {
        return checkedUids;
    }

    public void check(String uid) {
        checkedUids.add(uid);
    }

    public void checkAll(List<String> uids) {
        checkedUids.addAll(uids);
    }

    public void clearChecked() {
        checkedUids.clear();
    }

    public void uncheck(String uid) {
        checkedUids.remove(uid);
    }

    public int getCheckedCount() {
        return checkedUids.size();
    }

    public boolean isChecked(String uid) {
        // Null is reported as unchecked without consulting the set.
        if (uid == null) {
            return false;
        }

        return checkedUids.contains(uid);
    }
}
