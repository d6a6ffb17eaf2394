/*
 * Looks up the child views of one message row once, from the root passed to the constructor, and
 * keeps them in public fields for the code that fills the row.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.newmail.ColorCheckBox;
import com.elmelia.ViewIds;

public class MessageRowHolder {
    public View dividerView;
    public View edgeLeft;
    public View edgeRight;
    public View lineA;
    public View lineB;
    public View lineC;
    public View lineD;
    public View lineE;
    public View messageItself;
    public View messageWrapper;
    public View header;
    /**
     * Every lookup searches beneath this view, so it must be set before findViews runs, which the
     * constructor does.
     */
    private View rootView;
    public ImageButton errorButtonLeft;
    /**
     * Looked up with the same id as conversationCounterText, so both fields refer to the same view
     * when it is found.
     */
    public TextView conversationCount;
    public TextView subject;
    public TextView snippet;
    public TextView deliverStatus;
    public TextView conversationCounterText;
    public ImageView lock;
    public ImageView answered;
    public ImageView paperClip;
    public ImageView flag;
    public TextView spamIndicator;
    public ImageView importance;
    public View headerUnderline;
    public TextView headerDay;
    public TextView headerDate;

    public ImageButton errorButtonRight;
    public View checkZoneRight;
    public View checkZoneLeft;
    /**
     * Found under the check id and kept apart from the plain checkBox and oldCheckBox fields.
     */
    public ColorCheckBox colorCheckBox;
    public View checkZoneOuter;
    public ImageButton actionButton;
    public CheckBox oldCheckBox;
    /**
     * Not filled by findViews; the long-click listener reads it through the row tag and does
     * nothing while it is null.
     */
    public CheckBox checkBox;

    public TextView sender;
    public TextView time;
    public View colorMarkView;

    public MessageRowHolder(View rootView) {
        this.rootView = rootView;
        // Lookups happen in the constructor, and rootView has no setter, so the holder stays bound
        // to this one root.
        findViews();
    }

    private void findViews() {
        dividerView = findView(ViewIds.divider);
        edgeLeft = findView(ViewIds.edge_left);
        edgeRight = findView(ViewIds.edge_right);
        lineA = findView(ViewIds.lineA);
        lineB = findView(ViewIds.lineB);
        lineC = findView(ViewIds.lineC);
        lineD = findView(ViewIds.lineD);
        lineE = findView(ViewIds.lineE);
        errorButtonLeft = findView(ViewIds.error_button_left);
        errorButtonRight = findView(ViewIds.error_button_right);
        conversationCount = findView(ViewIds.conversation_counter);
        subject = findView(ViewIds.subject);
        snippet = findView(ViewIds.snippet);
        deliverStatus = findView(ViewIds.deliver_status);
        conversationCounterText = findView(ViewIds.conversation_counter);
        lock = findView(ViewIds.lock);
        answered = findView(ViewIds.answered);
        paperClip = findView(ViewIds.paper_clip);
        flag = findView(ViewIds.flag);
        spamIndicator = findView(ViewIds.spam_indicator);
        importance = findView(ViewIds.importance);
        headerUnderline = findView(ViewIds.header_underline);
        headerDay = findView(ViewIds.header_day);
        headerDate = findView(ViewIds.header_date);
        checkZoneRight = findView(ViewIds.check_zone_right);
        checkZoneLeft = findView(ViewIds.check_zone_left);
        colorCheckBox = findView(ViewIds.check);
        oldCheckBox = findView(ViewIds.old_check);
        messageItself = findView(ViewIds.message_itself);
        messageWrapper = findView(ViewIds.message_wrapper);
        header = findView(ViewIds.header);

        sender = findView(ViewIds.sender);
        time = findView(ViewIds.time);
        colorMarkView = findView(ViewIds.color_mark);
    }

    /**
     * The generic return gives each field its declared type without a cast at the call; if the
     * view class does not match, the implicit cast throws ClassCastException in findViews.
     */
    private <T extends View> T findView(int id) {
        return CollectionUtils.findView(rootView, id);
    }

}
