/*
 * Adds a horizontal row to an activity's LinearLayout, holding a "Data usage" label and Dump, Show
 * and Clear buttons, but only when the "DataUsage" track is enabled; otherwise the constructor
 * adds nothing. Dump and Show look up the DataUsageStats service on each click and either write
 * its report to the track or open the report text in TextActivity. Clear resets the
 * UsageStatistics counters that the report is built from.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.logging.UsageStatistics;
import com.elmelia.activity.TextActivity;
import com.elmelia.helpers.AppHelper;

public class DataUsagePanel {
	public DataUsagePanel(Activity activity, int panelId) {
		if (isTrackingEnabled()) {
			buildPanel(activity, panelId);
		}
	}

	private void buildPanel(final Activity activity, int panelId) {
		final Context context = activity;
		// panelId must name a LinearLayout in the activity's current layout, or the cast fails;
		// the new row is appended to it and each addChild below appends one more view to the row,
		// left to right.
		LayoutBuilder l3 = LayoutBuilder.addToGroup((LinearLayout)activity.findViewById(panelId), new LinearLayout(activity)).backgroundColor(0xffcedce9).orientation(LinearLayout.HORIZONTAL);
		{
			LayoutBuilder.addChild(l3, new TextView(activity)).text(Strings.get("Data usage")).paddingLeft(AppHelper.deletedCount).textColorRes(Color.BLACK);
		}
		{
			LayoutBuilder.addChild(l3, new Button(activity)).text(Strings.get("Dump")).onClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dump();
				}
			});
		}
		{
			LayoutBuilder.addChild(l3, new Button(activity)).text(Strings.get("Show")).onClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					show(context);
				}
			});
		}
		{
			LayoutBuilder.addChild(l3, new Button(activity)).text(Strings.get("Clear")).onClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clear();
				}
			});
		}
	}

	private  boolean isTrackingEnabled() {
		return Track.isEnabled("DataUsage");
	}
	
	private DataUsageStats getStats() {
		// Resolved on every click rather than stored, so the buttons use whatever instance
		// ServiceLocator holds at that moment.
		return ServiceLocator.getService(DataUsageStats.class);
	}

	protected void dump() {
		DataUsageStats stats = getStats();
		stats.report();
	}

	protected void show(Context context) {
		DataUsageStats stats = getStats();
		String report = stats.buildReport();
		TextActivity.show(context, report);
	}

	protected void clear() {
		// Resets the counters that DataUsageStats.buildReport reads through
		// UsageStatistics.snapshot.
		UsageStatistics.reset();
	}
}
