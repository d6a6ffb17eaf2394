/*
 * Drives the checkbox list of export choices. Each row shows an ExportLabel, an
 * ExportSectionHeader or a FolderNode path, and its checkbox mirrors membership in a selection set
 * owned by the caller. A click on a row or its checkbox updates that shared set, and a label or
 * header click also applies to the folder rows that follow it. The onSelectionChanged hook then
 * runs before the list is redrawn. Each row view gets a cached ViewHolder, so its bindings and
 * listeners are made once.
 */
package com.elmelia.mbox;

import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.binding.Binder2;
import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingAdapter;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.CheckBoxBinding;
import com.jalnetor.commons.binding.TextViewBinding;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.mbox.folders.FolderNode;

import java.util.List;
import java.util.Set;

public class ExportListAdapter extends BindingAdapter {

    /**
     * Replaced wholesale by setItems; toggleSelection scans this list to find the folder rows
     * under a label or header.
     */
    private List<Object> items = CommonHelpers.newArrayList();
    /**
     * Shared with the creating panel by reference; the adapter adds and removes items but never
     * replaces the set.
     */
    private Set<Object> selected;

    public ExportListAdapter(Set<Object> selected) {
        this.selected = selected;
    }

    public static class ViewHolder {
        public Binding row;
        public TextViewBinding text;
        public CheckBoxBinding checkbox;
        /**
         * The item this row currently shows; getView updates it so the listeners created once per
         * row act on the item now on screen.
         */
        protected Object item;
    }

    /**
     * Builds the holder only the first time a row binding is seen and stores it in the row tag, so
     * listeners are attached once per row rather than on every getView.
     */
    private ViewHolder holderFor(final Binding row) {
        ViewHolder holder = (ViewHolder) row.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            row.setTag(holder);
            holder.row = row;
            holder.text = Binder2.createTextViewBinding(row, R.id.text);
            holder.checkbox = Binder2.createCheckBoxBinding(row, R.id.checkbox);
            bindListeners(holder);
        }
        return holder;
    }

    private String formatPath(FolderNode node) {
        // Indents by three spaces and joins the path names, so names Inbox and Work give "   Inbox
        // >  Work".
        return "   " + StringUtils.join(node.names, "  >  ");
    }

    private void bindListeners(final ViewHolder holder) {
        holder.row.setListener(new BindingListener() {
            @Override
            public void onClick(Binding view) {
                // A click on the row body flips the checkbox itself before updating the selection,
                // whereas the checkbox listener below only reads the state the checkbox already
                // holds.
                holder.checkbox.setChecked(!holder.checkbox.isChecked());
                toggleSelection(holder);
            }
        });
        holder.checkbox.setListener(new BindingListener() {
            @Override
            public void onClick(Binding view) {
                toggleSelection(holder);
            }
        });
    }

    private void toggleSelection(final ViewHolder holder) {
        // The checkbox state, not the set, decides whether this is a select or a deselect, so the
        // checkbox must be updated before this runs.
        boolean changed = holder.checkbox.isChecked();
        if (changed) {
            selected.add(holder.item);
        } else {
            selected.remove(holder.item);
        }
        // Labels and headers cascade: with items [Label A, F1, F2, Label B, F3], checking A also
        // selects F1 and F2, and the loop stops at Label B, leaving F3 untouched.
        if (holder.item instanceof ExportLabel || holder.item instanceof ExportSectionHeader) {
            int i = CommonHelpers.indexOfItem(items, holder.item);
            int n = CommonHelpers.sizeOf(items);
            for (int j = i + 1; j < n; j++) {
                Object item = items.get(j);
                if (!(item instanceof FolderNode)) {
                    // Stop at the next label.
                    break;
                }
                if (changed) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
            }
        }
        // The hook runs before the redraw; both panels override it to enable or disable their
        // action button.
        onSelectionChanged();
        refresh();
    }

    private void refresh() {
        // Skipped while the inherited adapter field is null, so nothing is redrawn then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so an id refers to whatever sits at that position after
        // setItems.
        return pos;
    }

    @Override
    public Binding getView(int pos, View view, ViewGroup parent) {
        Binding row = inflateRow(view, parent, R.layout.mbox_export_list_item);
        Object item = items.get(pos);
        ViewHolder holder = holderFor(row);
        if (holder.item != item) {
            holder.item = item;
        }
        if (item instanceof ExportLabel) {
            ExportLabel label = (ExportLabel) item;
            holder.text.setText(SpanUtils.format(label.text));
        } else if (item instanceof ExportSectionHeader) {
            holder.text.setText(SpanUtils.format(Strings.sectionHeaderText()));
        } else if (item instanceof FolderNode) {
            FolderNode node = (FolderNode) item;
            holder.text.setText(formatPath(node));
        } else {
            // Only the three row types above are supported; any other object in items fails here
            // when its row is drawn.
            throw new RuntimeException("Unexpected " + item);
        }
        // The checkbox is refreshed from the shared set on every bind, which keeps recycled rows
        // from showing a previous item's state.
        holder.checkbox.setChecked(selected.contains(item));
        return row;
    }

    protected Binding inflateRow(View view, ViewGroup parent, int layout) {
        View v;
        // Without an inflater a placeholder view is used, and the new binding is not attached to
        // it.
        if (inflater != null) {
            v = CommonHelpers.inflateIfNull(view, parent, inflater, layout);
        } else {
            v = Binder2.createPlaceholderView();
        }
        Binding binding = Binder2.getBinding(v);
        if (binding == null) {
            binding = new Binding();
            if (inflater != null) {
                binding.attachView(v);
            }
        }
        return binding;
    }

    protected void onSelectionChanged() {
    }

    /**
     * The list is kept by reference, not copied, and the selected set is left as is.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        refresh();
    }

}
