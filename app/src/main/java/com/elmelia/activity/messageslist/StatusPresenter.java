/*
 * Shows status text and errors in the activity's status view and details button. The last error is
 * kept until the user opens its details, and while it is kept it stands in for any empty text.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ViewIds;

public class StatusPresenter {

	private ActivityCallback activity;
	private StatusViews views = new StatusViews();
	private Exception error;

	public StatusPresenter(ActivityCallback activity) {
		this.activity = activity;
		findViews();
		setupListeners();
	}

	/**
	 * Null or empty text falls back to the stored error's message chain. If that is empty as well,
	 * the view is hidden rather than cleared.
	 */
	public void setText(String text) {
		if (StringUtils.isNullOrEmpty(text) && error != null)
			text = Exceptions.getErrorMessageChain(error);

		if (StringUtils.isNullOrEmpty(text))
			views.text.setVisibility(View.GONE);
		else {
			views.text.setText(text);
			views.text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the error's message chain, then keeps the error and reveals the details button so the
	 * user can open it.
	 */
	public void setError(Exception error) {
		String text = Exceptions.getErrorMessageChain(error);
		setText(text);
		this.error = error;
		views.detailsButton.setVisibility(View.VISIBLE);
	}

	private void findViews() {
		views.text = (TextView) activity.findViewById(ViewIds.status);
		views.detailsButton = (ImageButton) activity.findViewById(ViewIds.show_details);
	}

	private void setupListeners() {
		views.detailsButton.setOnClickListener(new DetailsClickListener(this));
	}

	/**
	 * Opens the error screen once for the stored error, then forgets the error and hides both the
	 * button and the text; with no stored error it does nothing.
	 */
	protected void showErrorDetails() {
		if (error != null) {
			ErrorActivity.showWithDetails(getContext(), error, "Status bar.");
			error = null;
			views.detailsButton.setVisibility(View.GONE);
			setText("");
		}
	}

	private Context getContext() {
		return activity.getContext();
	}

}
