/*
 * Mirrors a BaseAdapter's rows into a vertical LinearLayout. setAdapter registers an
 * AdapterObserver whose callbacks call refresh. refresh rebuilds each child that still has a row,
 * then removes or appends children until the child count matches the adapter's count.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AdapterContainer {
    private LinearLayout container;
    private BaseAdapter adapter;
    /**
     * Number of children built by the last refresh; it starts at 0, so the first refresh only
     * appends.
     */
    private int count;
    
    public AdapterContainer(LinearLayout container) {
        this.container = container;

        container.setOrientation(LinearLayout.VERTICAL);
    }
    
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(new AdapterObserver(this));
    }
    
    public void refresh() {
        int newCount = adapter.getCount();
        
        // Example: count 3 and newCount 5 rebuild children 0 to 2, then append children 3 and 4.
        for (int i = 0; i < Math.min(count, newCount); i++) {
            View view = createView(i);
            replaceView(i, view);
        }
        
        if (count > newCount) {
            // remove from the end so the remaining indexes stay valid
            for (int i = count - 1; i >= newCount; i--) {
                removeView(i);
            }
        } else {
            for (int i = count; i < newCount; i++) {
                View view = createView(i);
                addView(view);
            }
        }
        
        count = newCount;
    }
    
    private View createView(int i) {
        // A null convertView means no existing child is offered to the adapter for reuse.
        return adapter.getView(i, null, container);
    }
    
    private void removeView(int i) {
        container.removeViewAt(i);
    }
    
    private void replaceView(int i, View view) {
        View oldView = container.getChildAt(i);
        // Focus is read before the old child is removed so that the replacement can take it over.
        boolean hasFocus = oldView.hasFocus();
        
        container.removeViewAt(i);
        container.addView(view, i);
        
        if (hasFocus) {
            view.requestFocus();
        }
    }
    
    private void addView(View view) {
        container.addView(view);
    }
   
}
