/*
 * Turns items into list rows and adds an optional placeholder header row. The header appears only
 * when there are two or more items, and headerFirst puts it before the first item or after the
 * last. setItems caches the row count. createTextView and getItemViewType tell the header from
 * items by position. bindTextView passes each item row on to bindView, which subclasses override
 * to fill the row.
 */
package com.elmelia.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.TextItemAdapter;
import com.elmelia.codecs.CommonHelper;

import java.util.List;

public class AccountListAdapter extends TextItemAdapter {

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_HEADER = 1;
	/**
	 * Rows reported to the list: the item count plus one when a header is shown. For example, 3
	 * items give 4, while 1 item gives 1 with no header.
	 */
	private int count;
	private boolean hasHeader;
	private boolean headerFirst = true;
	private int layoutId;

	public AccountListAdapter(Context context, int layoutId, boolean headerFirst) {
		super(context);
		this.layoutId = layoutId;
		this.headerFirst = headerFirst;
	}

	@Override
	public void setItems(List<?> items) {
		super.setItems(items);

		// Read through super because this class's own getCount returns the cached value that is
		// being recomputed here.
		count = super.getCount();

		// A header row is shown only when there is more than one item.
		if (count > 1) {
			hasHeader = true;
		} else {
			hasHeader = false;
		}

		if (hasHeader) {
			count++;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	protected View createTextView(Context context, Object item, int position, ViewGroup parent) {
		View view;
		if (isHeaderPosition(position)) {
			view = CommonHelper.createPlaceholderView(context);
			view.setTag(R.id.tag1, VIEW_TYPE_HEADER);
		} else {
			view = View.inflate(context, layoutId, null);
			view.setTag(R.id.tag1, VIEW_TYPE_ITEM);
		}
		Track.me("Adapter", "onCreateView(position = %s) -> %s", position, describeView(view));
		return view;
	}

	private String describeView(View view) {
		return String.format("%s@%s (tag1 = %s)", view.getClass().getSimpleName(), CollectionUtils.toHex(view.hashCode()), view.getTag(R.id.tag1));
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled header placeholders apart from inflated item rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = isHeaderPosition(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
		Track.me("Adapter", "getItemViewType(position = %s) -> %s", position, type);
		return type;
	}

	@Override
	protected void bindTextView(View view, Object item, int position) {
		Track.me("Adapter", "onRender(position = %s, view = %s)", position, describeView(view));
        // Header rows get no binding. For example, with a leading header and items [a, b], row 1
        // binds a and row 2 binds b.
        if (!isHeaderPosition(position)) {
            // With a leading header, list positions are shifted by one.
            Object x = hasHeader && headerFirst ? items.get(position - 1) : item;
            bindView(view, x, position);
        }


    }

	/**
	 * Subclass hook, empty here. position is the list position with the header counted, not the
	 * item index.
	 */
	protected void bindView(View view, Object item, int position) {

	}

	private boolean isHeaderPosition(int position) {
        boolean h;
        if (hasHeader) {
            if (headerFirst) {
              h = position == 0;
            } else {
                h = CollectionUtils.isLast(position, getCount());
            }
        } else {
            h = false;
        }
        return h;
    }

}
