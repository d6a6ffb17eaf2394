/*
 * Groups a message row's sender, subject and snippet text views, found by id, so callers can
 * restyle the row through one object.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;

public class MessageRowViewHolder {
	public TextView senderView;
	public TextView subjectView;
	public TextView snippetView;

	/**
	 * Creates a new holder and repeats the three lookups on every call; nothing is stored on the
	 * view.
	 */
	public static MessageRowViewHolder fromView(View view) {
		MessageRowViewHolder holder = new MessageRowViewHolder();
		holder.senderView = (TextView) CollectionUtils.findView(view, R.id.sender);
		holder.subjectView = (TextView) CollectionUtils.findView(view, R.id.subject);
		holder.snippetView = (TextView) CollectionUtils.findView(view, R.id.snippet);
		return holder;
	}
}
