package com.jalnetor.logging;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

/**
 * Bar added to a LinearLayout while protocol logging is on, with a button that turns it off.
 */
public class LogBar {
	private View view;

	public LogBar(Activity activity, int viewId) {
		buildView(activity, viewId);
		refreshVisibility();
	}

	private void buildView(Activity activity, int viewId) {
		LinearLayout body = (LinearLayout) activity.findViewById(viewId);

		LayoutBuilder b = LayoutBuilder.addToGroup(body, new RelativeLayout(activity));
		b.backgroundColor(0xFFCEDCE9);
		LayoutBuilder.addChild(b, new AppCompatButton(activity)).text(Strings.turnOff()).singleRule(RelativeLayout.ALIGN_PARENT_RIGHT).id(com.jalnetor.R.id.cancel).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableLogging();
			}
		});
		LayoutBuilder.addChild(b, new TextView(activity)).text(Strings.get("Logging is turned on.")).textColorRes(Color.BLACK).singleRule(RelativeLayout.ALIGN_PARENT_LEFT).addRule(RelativeLayout.LEFT_OF, com.jalnetor.R.id.cancel).paddingAll(AppHelper.DEFAULT_PADDING);

		view = b.getView();
	}

	private void refreshVisibility() {
		if (Track.isEnabled("Protocol")) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void disableLogging() {
		Track.disableFileTrack("Protocol");
		Track.disableFileTrack("StackTrace");
		refreshVisibility();
	}
}
