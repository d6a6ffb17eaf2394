/*
 * List adapter for the compose screen's attachment rows, backed by a MessageList whose entries are
 * Attachment2 objects. getView binds each row from the model: the name, falling back to URI
 * metadata, the formatted size, the checked state with a matching text color, and an error button
 * shown only when AttachmentErrors has an entry for the attachment id. Listeners are attached to
 * the checkbox, the name and size views, and the error button; the checkbox listener writes
 * changes back into the model and redraws.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FormatUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.ThemeProvider;
import com.elmelia.attachments.AttachmentViewer;
import com.elmelia.drafts.AttachmentErrors;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

public class AttachmentsAdapter extends BaseAdapter {
    /**
     * Package-visible so that AttachmentCheckClickListener can write a row's checked state back
     * into it.
     */
    MessageList model;
    private MdActivity activity;
    private LayoutInflater inflater;

    private MessageListTheme colors;

    public AttachmentsAdapter(MdActivity activity, MessageList model) {
        this.activity = activity;
        this.model = model;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.colors = ThemeProvider.get(activity);
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the model's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Attachment2 attachment = model.getMessage(position);

        Uri uri = Uri.parse(attachment.contentUri);
        // The size and the fallback name come from UriUtils.getInfo for the attachment's content
        // URI, queried on each bind.
        UriInfo info = UriUtils.getInfo(uri);
        long size = info.size;
        String name = attachment.fileName;
        // fileName is used when it is set; only a null one falls back to the name from the URI
        // info.
        if (name == null) {
            name = info.name;
        }

        // inflateRow receives convertView, so a recycled row may come back with colors and
        // listeners from another position, and each view below is set again.
        View view = MailUtils.inflateRow(convertView, parent, inflater,
                LayoutIds.compose_attachment);
        CheckBox check = (CheckBox) CollectionUtils.findView(view, ViewIds.check);
        TextView nameView = (TextView) CollectionUtils.findView(view, ViewIds.name);
        TextView sizeView = (TextView) CollectionUtils.findView(view, ViewIds.size);
        ImageButton errorButton = (ImageButton) CollectionUtils.findView(view, ViewIds.error_button);


        sizeView.setTextColor(colors.sizeColor);

        nameView.setText(name);
        // A size of -1 leaves the cell blank; any other value, such as 2048, is shown through
        // FormatUtils.formatSize.
        if (size != -1) {
            sizeView.setText(FormatUtils.formatSize(size));
        } else {
            sizeView.setText("");
        }

        check.setChecked(attachment.attached);
        // The color follows the check state just set, so a recycled row does not keep the previous
        // row's color.
        applyCheckedColor(check, nameView);

        ErrorInfo errorInfo = AttachmentErrors.getErrorFor(attachment.id);
        if (errorInfo != null) {
            errorButton.setVisibility(View.VISIBLE);
            // Keeps the button from taking focus away from the list row.
            errorButton.setFocusable(false);
        } else {
            errorButton.setVisibility(View.GONE);
        }

        // Listeners are built on each bind with the current position and attachment, replacing any
        // listeners left on a recycled row.
        check.setOnClickListener(new AttachmentCheckClickListener(this, check, nameView, position));

        View.OnClickListener listener = new AttachmentClickListener(this, attachment);
        nameView.setOnClickListener(listener);
        sizeView.setOnClickListener(listener);

        // errorInfo is null here whenever the button is hidden.
        errorButton.setOnClickListener(new ViewClickListener(this, view, errorInfo));

        return view;
    }

    /**
     * Shared with AttachmentCheckClickListener, which calls it after a click to recolor the name.
     */
    final void applyCheckedColor(CheckBox check, TextView nameView) {
        if (check.isChecked()) {
            nameView.setTextColor(colors.checkedColor);
        } else {
            nameView.setTextColor(colors.uncheckedColor);
        }
    }

    protected void showAttachment(Attachment2 attachment) {
        // A new viewer is built on each call, with the activity passed as both constructor
        // arguments.
        AttachmentViewer viewer = new AttachmentViewer(activity, activity);
        viewer.open(attachment);

    }
}
