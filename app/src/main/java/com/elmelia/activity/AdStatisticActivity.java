/*
 * Shows the current ad statistics as pretty-printed JSON in a selectable, scrollable text view
 * that fills a vertical linear layout. The text is built once in onCreate from AdStatistic.get(),
 * so it does not update while the screen stays open.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.ads.AdStatistic;
import com.jalnetor.layout.LayoutBuilder;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.JsonFormatter;

import my.org.json.JSONException;

public class AdStatisticActivity extends MdActivity {

	private TextView statisticsView;

	@Override
	protected boolean isScrollable() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutBuilder mainl = LayoutBuilder.of(new LinearLayout(this)).orientation(LinearLayout.VERTICAL);
		setContentView(mainl.getView());

		statisticsView = new TextView(this);
		LayoutBuilder.add(mainl, statisticsView).fill().selectable(true).maxLines(512).padding(AppUtils.PADDING);

		statisticsView.setMovementMethod(ScrollingMovementMethod.getInstance());
		statisticsView.setText(formatStatistic(AdStatistic.get()));
	}

	private String formatStatistic(AdStatistic statistic) {
		try {
			return JsonFormatter.format(AppUtils.toJson(statistic));
		} catch (JSONException e) {
			// A JSON conversion failure is rethrown unchecked, so it propagates out of onCreate
			// instead of leaving the view empty or partly filled.
			throw new RuntimeException(e);
		}
	}
}
