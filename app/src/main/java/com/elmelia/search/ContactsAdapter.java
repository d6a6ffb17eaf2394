/*
 * List adapter for contact rows, used with either a fixed list or a filtered list whose rows come
 * from ContactFilter's last published results. Each row shows the highlighted name and address (or
 * the account type for groups), a thumbnail, a group indicator and a background marking whether
 * its sortOrder is in the shared selectedIds set. getItemId returns the sortOrder, which the
 * dialogs toggle on row click. A click on the group indicator goes through ContactClickListener to
 * the host's ChooserListener.
 */
package com.elmelia.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelia.DrawableIds;
import com.elmelia.LayoutIds;
import com.elmelia.EventHandler;
import com.elmelia.ViewIds;
import com.elmelia.contacts.ContactRecord;

import java.util.HashSet;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements Filterable {
    
    /**
     * When true, rows come from items with no highlighting; otherwise both the rows and the
     * highlight text come from the filter.
     */
    private boolean useFixedList;
    private List<ContactRecord> items;
    private LayoutInflater inflater;
    private ContactFilter filter;
    private Handler handler;
    private ThumbnailLoader photoLoader;
    private EventHandler host;
    /**
     * The same set object as ContactSelection's, so changes there show on the next bind without
     * copying.
     */
    private HashSet<Integer> selectedIds;
    private boolean hideGroupIndicators;

    public ContactsAdapter(Context context, //
    		EventHandler host, //
    		List<ContactRecord> choices, //
    		HashSet<Integer> selectedIds, //
    		boolean useFixedList, //
    		int threshold, //
    		boolean withSource) {
    	this.host = host;
    	this.selectedIds = selectedIds;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = choices;
        filter = new ContactFilter(this, choices, threshold, withSource);
        // The Handler is bound to the thread that builds the adapter and is handed to the
        // thumbnail loader.
        handler = new Handler();
        photoLoader = new ThumbnailLoader(this, DrawableIds.ic_contact_picture, 
        		handler);
        this.useFixedList = useFixedList;
    }
    
    /**
     * One-way: once set, group indicators stay hidden on every row.
     */
    public void markGroupsHidden() {
    	this.hideGroupIndicators = true;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }
    
    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The sortOrder serves as the row id, which the dialogs' onListItemClick casts back to int
        // and toggles.
        return getItems().get(position).sortOrder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = null;
        if (convertView != null) {
            // Every view from newView carries its view type as an Integer tag, so a recycled view
            // is reused only when that tag matches.
            int sourceViewType = (Integer) convertView.getTag();
            if (sourceViewType == viewType) {
            	view = convertView;
            }
        }
        
        if (view == null) {
            view = newView(viewType, parent);
            view.setTag(viewType);
        }
        
        bindView(position, viewType, view);
        
        return view;
    }

    private void bindView(int position, int viewType, View view) {
    	List<ContactRecord> items = getItems();
    	// null in fixed-list mode.
    	String www = getFilterText();
        switch (viewType) {
        case ViewTypes.CONTACT:
        	ContactRecord contact = items.get(position);
        	ImageView photo = (ImageView) view.findViewById(ViewIds.photo);
        	TextView name = (TextView) view.findViewById(ViewIds.name);
        	TextView email = (TextView) view.findViewById(ViewIds.email);
        	View groupIndicator = view.findViewById(ViewIds.group_indicator);
        	View groupIndicatorSeparator = view.findViewById(ViewIds.group_indicator_separator);
        	
        	name.setText(highlight(contact.displayName, www));
            if (contact.isGroup) {
            	// Groups show their account type, unhighlighted, in the email slot.
            	email.setText(contact.accountType);
            } else {
            	email.setText(highlight(contact.address, www));
            }
            photo.setImageBitmap(photoLoader.getBitmap(contact));
            if (contact.isGroup) {
	            groupIndicator.setVisibility(View.VISIBLE);
	            groupIndicatorSeparator.setVisibility(View.VISIBLE);
            } else {
	            groupIndicator.setVisibility(View.GONE);
	            groupIndicatorSeparator.setVisibility(View.GONE);
            }
            
            // Applied after the group check so that it overrides it.
            if (hideGroupIndicators) {
	            groupIndicator.setVisibility(View.GONE);
	            groupIndicatorSeparator.setVisibility(View.GONE);
            }
            
            // Both branches set a color because views are recycled: selected rows get light blue
            // and all others are reset to white.
            if (selectedIds.contains(contact.sortOrder)) {
        		view.setBackgroundColor(Color.rgb(219, 238, 245));
            } else {
        		view.setBackgroundColor(Color.WHITE);
            }
            
            // A new listener on each bind ties the indicator to the row's current contact.
            groupIndicator.setOnClickListener(new ContactClickListener(this, contact));
            break;
        default:
            throw new RuntimeException("Unexpected " + viewType);
        }
    }

	private CharSequence highlight(String name, String www) {
		return SearchHighlighter.highlight(name, www);
	}

	/**
	 * Routed through the host bus to whichever ChooserListener is registered there.
	 */
	protected void notifyItemClicked(int contactId) {
		host.get(ChooserListener.class).notifyItemClicked(contactId);
	}

	private View newView(int viewType, ViewGroup parent) {
    	View view;
        switch (viewType) {
        case ViewTypes.CONTACT:
        	view = this.inflater.inflate(LayoutIds.contact_v2, parent, false);
            break;
        default:
            throw new RuntimeException("Unexpected " + viewType);
        }
        return view;
    }
    
    @Override
	public int getItemViewType(int position) {
    	// Only one view type exists, matching BaseAdapter's default view type count of one.
    	return ViewTypes.CONTACT;
    }

    /**
     * Implements the Filterable interface method for use with edit views
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

	private List<ContactRecord> getItems() {
		// With useFixedList false, this is the filter's published list, which stays empty until
		// the first filtering.
		List<ContactRecord> items2 = useFixedList ? items : filter.getAllItems();
		return items2;
	}

	private String getFilterText() {
		String www = useFixedList ? null : filter.getConstraint();
		return www;
	}

	public Bitmap getPhoto(ContactRecord contact) {
		return photoLoader.getBitmap(contact);
	}

}
