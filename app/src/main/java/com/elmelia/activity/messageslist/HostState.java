/*
 * Plain holder of public fields shared between the host activity and its list code;
 * MessagesHostActivity fills presenterRef and activity in onCreate.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;

import com.elmelia.ExpandableState;

public class HostState {
	public ExpandableState presenterRef;
	public Activity activity;
	public String folderPath;
	public boolean groupByThread;
	public boolean forceOnline;
	public MessageLoadState adapter;
}
