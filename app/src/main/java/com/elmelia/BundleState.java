package com.elmelia;

import android.os.Bundle;

/**
 * The message a list has opened (or is to open): its account, folder, uid and place in the list,
 * saved in the list's instance state so that it can be opened again after a restart.
 */
public class BundleState {
	public String account;
	public String path;
	public String name;
	public String uid;
	public int index;
	public boolean details;
	public int size;
	public boolean groupByThread;
	public int threadId = -1;
	public int threadCount;

	/**
	 * Null when the bundle holds no saved message.
	 */
	public static BundleState fromBundle(Bundle bundle) {
		if (bundle == null || !bundle.containsKey("BundleState.Uid")) {
			return null;
		}
		BundleState r = new BundleState();
		r.account = bundle.getString("BundleState.Email");
		r.path = bundle.getString("BundleState.Path");
		r.name = bundle.getString("BundleState.Name");
		r.uid = bundle.getString("BundleState.Uid");
		r.index = bundle.getInt("BundleState.MsgNo");
		r.details = bundle.getBoolean("BundleState.Details");
		r.size = bundle.getInt("BundleState.Size");
		r.groupByThread = bundle.getBoolean("BundleState.GroupByThread");
		r.threadId = bundle.getInt("BundleState.ThreadId", -1);
		r.threadCount = bundle.getInt("BundleState.ThreadCount");
		return r;
	}

	public void save(Bundle bundle) {
		bundle.putString("BundleState.Email", account);
		bundle.putString("BundleState.Path", path);
		bundle.putString("BundleState.Name", name);
		bundle.putString("BundleState.Uid", uid);
		bundle.putInt("BundleState.MsgNo", index);
		bundle.putBoolean("BundleState.Details", details);
		bundle.putInt("BundleState.Size", size);
		bundle.putBoolean("BundleState.GroupByThread", groupByThread);
		bundle.putInt("BundleState.ThreadId", threadId);
		bundle.putInt("BundleState.ThreadCount", threadCount);
	}
}
