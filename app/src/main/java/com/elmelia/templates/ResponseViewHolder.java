package com.elmelia.templates;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one list row, filled in each getView call.
 */
public class ResponseViewHolder {

	public TextView text;
	public View deleteView;
}
