/*
 * Headers dialog with one extra bottom row that opens the delivery report message named by a
 * Disposition. The row is inflated from its own layout with the second context and given
 * translated text. Its clicks go to a DispositionClickListener that holds this dialog and the
 * disposition.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.dsn.Disposition;

class DispositionHeadersDialog extends HeadersDialog {
	private final Context context;
	private final Disposition listener;

	/**
	 * The first context goes to the base dialog, and the second is kept only for inflating the
	 * bottom row.
	 */
	DispositionHeadersDialog(Context context, Spannable text, Context context2, Disposition listener) {
		super(context, text);
		this.context = context2;
		this.listener = listener;
	}

	@Override
	protected void addBottomBars(LinearLayout layout) {
		View row = View.inflate(context, LayoutIds.show_disposition_bar, null);
		layout.addView(row);
		TextView text = (TextView) CollectionUtils.findView(row, ViewIds.text);
		text.setText(Strings.translate("Open delivery report message."));
		row.setOnClickListener(new DispositionClickListener(this, listener));
	}

}
