/*
 * Adapts the shared response list to list rows, showing each response's plain text next to a
 * delete button. Each bind attaches a listener that holds that row's position. The listener
 * reports a delete through the activity's event source, so the adapter never changes the data
 * itself.
 */
package com.elmelia.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelia.activity.MdActivity;
import com.elmelia.EventSource;
import com.elmelia.R;
import com.elmelia.codecs.CommonHelper;

public class QuickResponseAdapter extends BaseAdapter {

	EventSource host;
	private QuickResponseList responses;
	private LayoutInflater inflater;

	public QuickResponseAdapter(MdActivity activity, QuickResponseList responses) {
		super();
		host = activity.getEvents();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are row positions, not database ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = CommonHelper.inflate(convertView, parent, inflater,
				R.layout.quick_response_list_item);

		QuickResponse response = responses.get(position);

		ResponseViewHolder views = new ResponseViewHolder();
		views.text = (TextView) root.findViewById(R.id.text);
		views.deleteView = root.findViewById(R.id.delete);

		// A new listener is made on each bind and captures the current position, so a delete
		// request always names the index this row was last bound to.
		views.deleteView.setOnClickListener(new DeleteClickListener(this,
				position));

		views.text.setText(response.getText());
		return root;
	}
}
