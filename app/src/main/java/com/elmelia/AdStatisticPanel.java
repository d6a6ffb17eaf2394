/*
 * Shows a tappable ad statistics strip inside a given LinearLayout, but only when ad statistic
 * tracking is enabled. A listener on the EventBus from the service locator receives change events
 * for single providers. It hands each one to the host's ui method, which replaces the strip's text
 * with that provider's formatted statistic. Tapping the strip opens a text screen with the whole
 * current statistic as pretty-printed JSON.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.ads.AdStatistic;
import com.jalnetor.ads.OnAdStatisticChanged;
import com.jalnetor.ads.ProviderStatistic;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.activity.ProviderStatisticsFormatter;
import com.elmelia.activity.TextActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.JsonUtils;

import my.org.json.JSONException;

public class AdStatisticPanel {

	private TextView statisticsText;

	/**
	 * Acts as the subscriber key that the change listener is registered under on the event bus.
	 */
	private EventBus2 statisticsListener = new EventBus2();
	private UiHost activity;
	private EventBus statisticsSource;

	/**
	 * Without ad statistic tracking the constructor returns at once, so no listener is registered,
	 * no view is built, and the fields stay null. The activity passed in must be a UiHost (the app's
	 * screens are), or the cast throws ClassCastException.
	 */
	public AdStatisticPanel(final Activity activity, int parentId) {
		// The panel is only built when ad statistic tracking is enabled.
		if (!isTrackingEnabled()) {
			return;
		}

		this.activity = (UiHost) activity;
		statisticsSource = ServiceLocator.get(EventBus.class);

		registerListener();

		buildLayout(activity, parentId);
	}

	private void registerListener() {
		// The no-argument change event is ignored, so the text only changes when a provider id
		// comes with the event.
		statisticsSource.register(statisticsListener, new OnAdStatisticChanged() {
			@Override
			public void onChanged() {
			}

			@Override
			public void onChanged(final String providerId) {
				// The view is not touched here; the update goes through the host's ui method, and
				// the text shows the provider named in the latest event.
				activity.ui(new Runnable() {
					@Override
					public void run() {
						updateText(providerId);
					}
				});
			}
		});
	}

	private void buildLayout(final Activity activity, int parentId) {
		// Keeps the activity as the context that the click listener later uses to open the text
		// screen.
		final Context clickContext = activity;
		// parentId must name a LinearLayout in the activity's current layout, or this cast throws
		// ClassCastException.
		LinearLayout parent = (LinearLayout) activity.findViewById(parentId);
		// A RelativeLayout with an opaque light background is appended to the parent and holds the
		// text view, so the whole strip takes the click.
		LayoutBuilder b = LayoutBuilder.addToGroup(parent, new RelativeLayout(activity)).backgroundColor(0xFFCEDCE9);

		LayoutBuilder.addChild(b, statisticsText = new TextView(activity)).text(Strings.get("Ads statistic")).textColorRes(Color.BLACK).singleRule(RelativeLayout.ALIGN_PARENT_LEFT).paddingAll(AppHelper.DEFAULT_PADDING);

		b.onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The statistic is read when the strip is clicked, so the screen shows the data as
				// it is at that moment.
				TextActivity.show(clickContext, toJson(AdStatistic.get()));
			}
		});
	}

	private static String toJson(AdStatistic statistic) {
		try {
			return JsonUtils.toPrettyString(AppHelper.adStatisticToJson(statistic));
		} catch (JSONException e) {
			// Wrapped as unchecked because the click handler cannot declare JSONException.
			throw new RuntimeException(e);
		}
	}

	private void updateText(String providerId) {
		ProviderStatistic statistic = AdStatistic.get().get(providerId);
		statisticsText.setText(ProviderStatisticsFormatter.format(statistic));
	}

	private boolean isTrackingEnabled() {
		return Track.isEnabled("AdsStatistic");
	}

}
