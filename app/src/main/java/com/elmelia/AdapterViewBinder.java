/*
 * Shows every item of a BaseAdapter as a child of a vertical LinearLayout, without list recycling.
 * setAdapter registers an observer, so each data change or invalidation rebuilds the children
 * through syncChildren.
 */
package com.elmelia;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AdapterViewBinder {
    private LinearLayout container;
    private BaseAdapter adapter;
    /**
     * Number of children created from the adapter at the last sync; starts at 0.
     */
    private int count;

    public AdapterViewBinder(LinearLayout cont) {
        container = cont;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Always asks the adapter for a fresh view by passing no convertView.
     */
    private View childViewAt(int index) {
        return adapter.getView(index, null, container);
    }

    /**
     * Swaps in the rebuilt view at the same position and moves focus to it if the old child had
     * focus.
     */
    private void replaceChildAt(int index, View view) {
        boolean hasFocus = container.getChildAt(index).hasFocus();
        container.removeViewAt(index);
        container.addView(view, index);
        if (hasFocus) {
            view.requestFocus();
        }
    }

    private void appendChild(View view) {
        container.addView(view);
    }

    private void removeChildAt(int index) {
        container.removeViewAt(index);
    }

    /**
     * Rebuilds the overlapping children, then removes or appends the difference. For example,
     * going from 5 items to 3 rebuilds positions 0 to 2 and removes index 3 twice, since each
     * removal shifts the next child down. Requires setAdapter to have been called.
     */
    public void syncChildren() {
        int newCount = adapter.getCount();

        for (int i = 0; i < Math.min(count, newCount); i++) {
            replaceChildAt(i, childViewAt(i));
        }

        if (count > newCount) {
            for (int i = newCount; i < count; i++) {
                removeChildAt(newCount);
            }
        } else {
            for (int i = count; i < newCount; i++) {
                appendChild(childViewAt(i));
            }
        }

        count = newCount;
    }

    /**
     * Builds the children immediately, as well as on every later change.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                syncChildren();
            }

            @Override
            public void onInvalidated() {
                syncChildren();
            }
        });

        syncChildren();
    }

    public LinearLayout getContainer() {
        return container;
    }

}
