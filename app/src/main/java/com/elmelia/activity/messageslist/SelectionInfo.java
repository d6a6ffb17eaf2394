/*
 * Row position, uid and selected flag; only this class can create instances.
 */
package com.elmelia.activity.messageslist;

class SelectionInfo {
    public int position;
    public String uid;
    public boolean selected;

    private SelectionInfo() {
    }
}
