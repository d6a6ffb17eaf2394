/*
 * Renders MessageListItem rows with the messages_list_item_v3 layout, the list style from
 * MessagesListTheme and an IconProvider. setMessages swaps in the caller's list by reference and
 * refreshes. getView builds a fresh MessageItemHolder on every call and runs the row through the
 * UiHelper steps in a fixed order, setting texts, header, counter and sync flags along the way.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.IconProvider;
import com.elmelia.R;
import com.elmelia.SyncFlags;
import com.elmelia.UiHelper;
import com.elmelia.activity.messageslist.MessageItemHolder;
import com.elmelia.activity.messageslist.MessageListItem;
import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.helpers.AppHelper;

import java.util.List;

class MessagesListAdapter extends BaseAdapter {
	private List<MessageListItem> messages;
	private LayoutInflater inflater;
	private MessagesListTheme styles;
	private IconProvider avatars;

	public MessagesListAdapter(Context context) {
		// Starts with an empty list, so getCount is zero until setMessages is called.
		messages = CommonHelpers.newArrayList();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        styles = MessagesListTheme.getTheme(context);
        avatars = new IconProvider(context);		
	}

	public void setMessages(List<MessageListItem> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.messages_list_item_v3);

		MessageListItem message = messages.get(position);

		MessagesListTheme.ListStyle style = styles.listStyle;
		
		MessageItemHolder holder = new MessageItemHolder(row, avatars);
        
        // Every view group is made visible and then the five status icons are removed again, so a
        // recycled row starts from the same state whatever it showed before.
        AppHelper.showViews(holder.headerView);
        
        AppHelper.showViews(holder.flagIcon, holder.starIcon, holder.attachIcon, holder.readIcon, holder.priorityIcon);

		AppHelper.showViews(holder.spamView);

		AppHelper.showViews(holder.snippetView);

        AppHelper.showViews(holder.subjectView);

		CommonHelpers.goneAll(holder.attachIcon, holder.flagIcon, holder.priorityIcon, holder.readIcon, holder.starIcon);
		
		UiHelper.applyRowColors(holder);
		
        AppHelper.hideAll(holder.flagIcon, holder.starIcon, holder.attachIcon, holder.readIcon, holder.priorityIcon);
        
        UiHelper.applyRowLabels(holder, style);

        int color = style.textColor;
        holder.senderView.setTextColor(color);
        holder.timeView.setTextColor(color);
        holder.counterView.setTextColor(color);
        
        holder.previewView.setText(message.preview);
        // The sender field shows timeOnly, and the time field, set further down, shows time.
        holder.senderView.setText(message.timeOnly);

        UiHelper.applyRowLayout(holder, styles, message);
        
        // Header
        if (message.deleted) {
    		holder.headerView.setVisibility(View.VISIBLE);
    		holder.headerDayView.setText(message.relativeDay);
    		holder.headerDateView.setText(message.dateOnly);
        } else {
        	holder.headerView.setVisibility(View.GONE);
        }
        
        UiHelper.applyRowVisibility(holder, style, message);

        // Counter
        if (message.count == 0) {
        	AppHelper.hideAll(holder.counterView);
        } else {
        	AppHelper.showViews(holder.counterView);
        	holder.counterView.setText(String.format("(%s)", message.count));
        }
        
		holder.timeView.setText(message.time);

		UiHelper.bindRowNoop(holder, style);

		SyncFlags syncFlags = new SyncFlags();
		// Sync is passed as disabled, with only visibility and pending taken from the style.
		syncFlags.enabled = false;
		syncFlags.visible = style.syncVisible;
		syncFlags.pending = style.syncPending;

		UiHelper.noopBind(row, holder, syncFlags);

		return row;
	}	
}
