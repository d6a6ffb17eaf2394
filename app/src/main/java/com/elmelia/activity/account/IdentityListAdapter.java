/*
 * Feeds a list view one row per AccountInfo and shows each display name in the identity_list_item
 * layout.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountInfo;

import java.util.ArrayList;

public class IdentityListAdapter extends BaseAdapter {

	private ArrayList<AccountInfo> identities;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so callers' changes appear after notifyDataSetChanged.
	 */
	public IdentityListAdapter(IdentitiesListActivity parent, ArrayList<AccountInfo> identities) {
		inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.identities = identities;
	}

	@Override
	public int getCount() {
		return identities.size();
	}

	@Override
	public Object getItem(int i) {
		return identities.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are positions, so they are not stable across list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		AccountInfo identity = identities.get(i);

		// AppHelper receives convertView so an existing row can be reused instead of inflated.
		convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.identity_list_item);

		TextView displayText = (TextView) convertView.findViewById(R.id.text);
		displayText.setText(identity.displayName);

		return convertView;
	}

}
