/*
 * Feeds the identity list, showing one row per AccountInfo with only its email address. The
 * adapter keeps the list it was given, so later changes to that list show after
 * notifyDataSetChanged.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.models.AccountInfo;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class IdentitiesAdapter extends BaseAdapter {	
	private LayoutInflater inflater;
	private ArrayList<AccountInfo> identities;

	public IdentitiesAdapter(IdentitiesListActivity activity, ArrayList<AccountInfo> identities) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.identities = identities;
	}

	@Override
	public int getCount() {
		return identities.size();
	}

	@Override
	public Object getItem(int position) {
		return identities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        AccountInfo identity = identities.get(position);
        // MailUtils.inflateView is given convertView, which lets a recycled row be passed on
        // rather than inflating a new one for every position.
        convertView = MailUtils.inflateView(convertView, parent, inflater, LayoutIds.identity_list_item);
        TextView text = (TextView)convertView.findViewById(ViewIds.text);
        text.setText(identity.email);
		return convertView;
	}
}
