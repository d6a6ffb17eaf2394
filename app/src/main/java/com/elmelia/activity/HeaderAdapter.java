/*
 * Presents a list with one extra header row added when it has more than one item. The header sits
 * at position 0, or at the end when headerOnTop is false. setItems sets the padded count that
 * getCount, getItemViewType and the create and bind callbacks all rely on. Header rows use view
 * type 1 and AppHelper's header view; other rows inflate layoutId and reach subclasses through
 * onBindItem.
 */
package com.elmelia.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.TextItemAdapter;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class HeaderAdapter extends TextItemAdapter {
    private int layoutId;
    /**
     * hasHeader and count are set only by setItems; before it runs count is 0.
     */
    private boolean hasHeader;
    private int count;

    private boolean headerOnTop = true;

    private static final int HEADER_POSITION = 0;
    private static final int SPECIAL_VIEW_TYPE = 1;

    public HeaderAdapter(Context context, int layoutId, boolean headerOnTop) {
        super(context);
        this.layoutId = layoutId;
        this.headerOnTop = headerOnTop;
    }

    /**
     * Used only for Track log lines: class name, hash in hex and the tag set at creation.
     */
    private String describeView(View view) {
        return String.format("%s@%s (tag1 = %s)", view.getClass().getSimpleName(), CommonHelpers.intToHex(view.hashCode()), view.getTag(R.id.tag1));
    }

    private boolean isHeaderPosition(int position) {
        boolean result = false;

        if (!hasHeader)
            return result;

        if (headerOnTop) {
            if (position == HEADER_POSITION)
                result = true;
        } else {
            // With the header at the end, the test goes to CommonHelpers.isNextOf with the padded
            // count.
            result = CommonHelpers.isNextOf(position, getCount());
        }

        return result;
    }

    @Override
    protected View createTextView(Context context, Object currentItem, int position, ViewGroup parent) {
        View view;

        if (isHeaderPosition(position)) {
            view = AppHelper.createHeaderView(context);
            // The tag mirrors the view type, so the logs show which kind each recycled view is.
            view.setTag(R.id.tag1, SPECIAL_VIEW_TYPE);
        } else {
            view = View.inflate(context, layoutId, null);
            view.setTag(R.id.tag1, 0);
        }

        Track.me("Adapter", "onCreateView(position = %s) -> %s", position, describeView(view));
        return view;
    }

    @Override
    protected void bindTextView(View view, Object currentItem, int position) {
        Track.me("Adapter", "onRender(position = %s, view = %s)", position, describeView(view));

        if (isHeaderPosition(position)) {
            // nothing to do
        } else {
            // bind
            if (hasHeader && headerOnTop) {
                // With the header on top, row positions are one past item indexes: position 1
                // shows items.get(0). With the header at the end the item given by the base class
                // is used unchanged.
                currentItem = items.get(position - 1);
            }
            onBindItem(view, currentItem, position);
        }
    }

    @Override
    public void setItems(List<?> items) {
        super.setItems(items);

        // Example: 3 items give count 4 with a header; 1 item gives count 1 and an empty list 0,
        // both without a header.
        count = super.getCount();

        if (count > 1)
            hasHeader = true;
        else
            hasHeader = false;

        if (hasHeader)
            count += 1;
    }

    protected void onBindItem(View view, Object currentItem, int position) {
    }

    @Override
    public int getCount() {
        // Returns the padded count, so the header row is included.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int result;

        if (isHeaderPosition(position))
            result = SPECIAL_VIEW_TYPE;
        else
            result = 0;

        Track.me("Adapter", "getItemViewType(position = %s) -> %s", position, result);

        return result;
    }

    @Override
    public int getViewTypeCount() {
        // regular views + header
        return 2;
    }
}
