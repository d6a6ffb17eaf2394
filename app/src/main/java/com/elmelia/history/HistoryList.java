/*
 * Wraps a linked list of history entries; getEntries returns that live list, not a copy.
 */
package com.elmelia.history;

import com.elmelia.offline2.MessageInfo;

import java.util.LinkedList;
import java.util.List;

public class HistoryList {

private List<HistoryEntry> entries = new LinkedList<HistoryEntry>();

public HistoryList() {
}

public void add(MessageInfo m, String folder) {

}

public List<HistoryEntry> getEntries() {
	return entries;
}

}
