/*
 * List adapter that shows each QuickResponse of a shared QuickResponseList as a row with its text
 * and a delete button. It reads the list it was given directly, so changes made to that list show
 * after notifyDataSetChanged. Delete clicks go through the parent activity's services to an
 * OnDeleteListener.
 */
package com.elmelia.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.elmelia.LayoutIds;
import com.elmelia.ServiceLocator;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

public class QuickResponseAdapter extends BaseAdapter {
	/**
	 * Package-private so DeleteClickListener can reach it.
	 */
	ServiceLocator services;

	private LayoutInflater inflater;
	private QuickResponseList responses;

	public QuickResponseAdapter(MyActivity parent, QuickResponseList responses) {
		services = parent.getServices();
		inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.responses = responses;
	}

	@Override
	public int getCount() {
		return responses.size();
	}

	@Override
	public Object getItem(int position) {
		return responses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so after a removal an id names a different item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = MailUtils.inflate(convertView, parent, inflater, LayoutIds.quick_response_list_item);
		QuickResponse response = responses.get(position);
		ItemViews views = new ItemViews();

		views.text = (TextView) view.findViewById(ViewIds.text);
		views.delete = view.findViewById(ViewIds.delete);

		// A new listener on each bind, so a recycled row reports the position it now shows.
		views.delete.setOnClickListener(new DeleteClickListener(this, position));
		views.text.setText(response.getText());
		return view;
	}

}
