/*
 * Keeps one account's five pending-operation counts, each starting at 0, and sums them in total.
 * Every setter goes through setCounter, which stores the value under the object's lock. Only when
 * the value differs from the stored one does it fire the ChangeNotifier service, after the lock is
 * released. Log lines are written only while the ConnectionManagement track category is enabled.
 */
package com.elmelia.counter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.events.ChangeNotifier;

import java.util.Map;

public class PendingCounter {
	private static String moveKey = "Move";
	private static String flagsKey = "Flags";
	private static String deleteKey = "Delete";
	private static String sentKey = "Sent";
	private static String draftsKey = "Drafts";

	private Map<String, Integer> counters = CommonHelpers.newMap();
	private String accountName;

	public PendingCounter(String accountName) {
		this.accountName = accountName;
		counters.put(moveKey, 0);
		counters.put(flagsKey, 0);
		counters.put(deleteKey, 0);
		counters.put(sentKey, 0);
		counters.put(draftsKey, 0);
	}

	/**
	 * Example: calling setFlags(3) twice notifies once, because the second call matches the stored
	 * 3 and returns early.
	 */
	private void setCounter(String counterKey, int value) {
		log("setCounter(%s, %s)", counterKey, value);
		synchronized (this) {
			if (!CommonHelpers.equalsNullable(counters.get(counterKey), value)) {
				counters.put(counterKey, value);
			} else {
				return;
			}
		}
		fireChanged();
	}

	private void log(String format, Object... args) {
		if (!Track.isDisabled("ConnectionManagement"))
			Track.me("ConnectionManagement", "[PendingCounter][%s] %s", accountName, String.format(format, args));
	}

	public synchronized int total() {
		int total = 0;
		// Every get finds a value because the constructor seeds all five keys; for example, move 2
		// and flags 1 with the rest at 0 give 3.
		total += counters.get(moveKey);
		total += counters.get(flagsKey);
		total += counters.get(deleteKey);
		total += counters.get(sentKey);
		total += counters.get(draftsKey);
		return total;
	}

	public void setMove(int count) {
		setCounter(moveKey, count);
	}

	public void fireChanged() {
		log("fireChanged()");
		CommonHelpers.getService(ChangeNotifier.class).onChanged();
	}

	public void setFlags(int count) {
		setCounter(flagsKey, count);
	}

	public void setDelete(int count) {
		setCounter(deleteKey, count);
	}

	public void setSent(int count) {
		setCounter(sentKey, count);
	}

	public void setDrafts(int count) {
		setCounter(draftsKey, count);
	}
}
