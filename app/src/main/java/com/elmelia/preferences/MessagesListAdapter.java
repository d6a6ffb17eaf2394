/*
 * Binds message row models to recycled list rows for a list where messages can be checked. Each
 * row hides the status indicators and takes its colors and sizes from the list theme. It shows a
 * date header only for selected items and has a check box whose state is kept in each model's
 * loaded flag through MessageCheckedChangeListener. A click on the outer check zone toggles that
 * box through MessageToggleClickListener.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.LayoutFlags;
import com.elmelia.LayoutIds;
import com.elmelia.ListItemViews;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessageListStyle;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageRowHolder;
import com.elmelia.activity.messageslist.MessageRowModel;
import com.elmelia.parsing.MailUtils;

import java.util.List;

class MessagesListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setItems; setItems keeps the caller's list reference
     * and does not copy it.
     */
    private List<MessageRowModel> items = CollectionUtils.newList();
    private LayoutInflater inflater;
    private MessageListTheme listHelper;

    public MessagesListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listHelper = MessageListTheme.get(context);
    }

    public void setItems(List<MessageRowModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = CommonHelpers.inflateIfNull(convertView, parent, inflater, LayoutIds.messages_list_item_v2);
        MessageRowModel item = items.get(position);
        MessageListStyle colors = listHelper.colors;
        MessageRowHolder h = new MessageRowHolder(rowView);

        MailUtils.hideViews(new View[]{h.header});
        MailUtils.hideViews(new View[]{h.paperClip, h.lock, h.answered, h.flag, h.importance});
        MailUtils.hideViews(new View[]{h.spamIndicator});
        MailUtils.hideViews(new View[]{h.snippet});
        MailUtils.hideViews(new View[]{h.oldCheckBox});
        MailUtils.hideViews(new View[]{h.deliverStatus});

        ListItemViews.applyTextSizes(h, colors);

        h.sender.setTextColor(colors.textColor);
        h.time.setTextColor(colors.textColor);
        h.conversationCount.setTextColor(colors.textColor);

        // Header text color comes from MessageListStore, while the underline uses the theme's
        // colors.
        h.headerDay.setTextColor(MessageListStore.getColors(parent.getContext()).headerTextColor);
        h.headerDate.setTextColor(MessageListStore.getColors(parent.getContext()).headerTextColor);
        h.headerUnderline.setBackgroundColor(colors.headerLineColor);

        h.subject.setText(item.previewText);
        h.sender.setText(item.senderLine);

        ListItemViews.applyMessageColors(h, listHelper, item);

        // A recycled row may still show a header, so it is hidden explicitly for unselected items.
        if (item.selected) {
            h.header.setVisibility(View.VISIBLE);
            h.headerDay.setText(item.dateLabel);
            h.headerDate.setText(item.timeText);
        } else {
            h.header.setVisibility(View.GONE);
        }

        ListItemViews.updateBadge(h, colors, item);


        h.checkBox = ListItemViews.selectCheckBox(h, colors);

        // Priority zero hides the count; otherwise it shows in parentheses, so priority 3 becomes
        // "(3)".
        if (item.priority == 0) {
            MailUtils.hideViews(new View[]{h.conversationCount});
        } else {
            MailUtils.showViews(new View[]{h.conversationCount});
            h.conversationCount.setText(String.format("(%s)", item.priority));
        }

        h.time.setText(item.timeLabel);

        // The old listener is detached first; otherwise setChecked on a recycled row would fire it
        // and write this item's state into the model bound before.
        h.checkBox.setOnCheckedChangeListener(null);
        h.checkBox.setChecked(item.loaded);


        ListItemViews.applyLayoutParams(h, colors);

        LayoutFlags f = new LayoutFlags();

        f.expanded = false;
        f.visible = colors.visible;
        f.compact = colors.compact;
        f.enabled = colors.enabled;

        ListItemViews.applyLayout(rowView, h, f);

        // Listeners are attached last so none of the binding above triggers them.
        h.checkZoneOuter.setOnClickListener(new MessageToggleClickListener(this, h));
        h.checkBox.setOnCheckedChangeListener(new MessageCheckedChangeListener(this, item));

        return rowView;
    }

}
