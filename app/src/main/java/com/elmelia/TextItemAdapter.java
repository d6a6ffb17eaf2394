/*
 * Shows each item's string form as a single TextView row, in both normal and drop-down lists.
 * getView and getDropDownView create a row only when none is recycled, then always bind the item;
 * subclasses can replace the create and bind hooks. setItems swaps the list and notifies
 * registered observers.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;

import java.util.List;

public class TextItemAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<?> items;
    private int padding;
    private int rowHeight;

    public TextItemAdapter(Context context) {
        items = newArrayList();

        // Row metrics are converted from dp once: 16 dp side padding and a 48 dp minimum height.
        padding = DimensionUtils.dipToPx(16);
        rowHeight = DimensionUtils.dipToPx(48);

        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows are vertically centered text with the computed padding and minimum height; the text set
     * here is set again by bind anyway.
     */
    protected View createTextView(Context context, Object item, int position, ViewGroup parent) {
        LayoutBuilder b = LayoutBuilder.wrap(new TextView(context));
        b.minHeight(rowHeight);
        b.gravity(Gravity.CENTER_VERTICAL);
        b.paddingLeft(padding);
        b.paddingRight(padding);
        b.text(stringOf(item));
        return b.getView();
    }

    /**
     * Casts to TextView, so a subclass returning another view type from createTextView must
     * override this too.
     */
    protected void bindTextView(View view, Object item, int position) {
        TextView v = (TextView) view;
        v.setText(stringOf(item));
    }

    /**
     * Keeps the given list reference and notifies observers, such as the one AdapterViewBinder
     * registers, so they rebuild.
     */
    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected View createDropDownView(Context context, Object item, int position, ViewGroup parent) {
        return createTextView(context, item, position, parent);
    }

    protected void bindDropDownView(View view, Object item, int position) {
        bindTextView(view, item, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A position beyond the list binds a null item instead of throwing.
     */
    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent) {
        Object item = null;
        if (position < sizeOf(items)) {
            item = items.get(position);
        }

        if (rowView == null) {
            rowView = createDropDownView(context, item, position, parent);
        }

        bindDropDownView(rowView, item, position);
        return rowView;
    }

    /**
     * Unlike getView, an out-of-range position throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        Object item = null;
        if (position < sizeOf(items)) {
            item = items.get(position);
        }

        if (rowView == null) {
            rowView = createTextView(context, item, position, parent);
        }

        bindTextView(rowView, item, position);
        return rowView;
    }

}
