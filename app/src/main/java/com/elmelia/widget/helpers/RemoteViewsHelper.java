/*
 * Static helpers that set styling, visibility, text and click handling on widget RemoteViews, each
 * addressed by view id. Text sizing and PendingIntent clicks read the shared
 * WidgetContext.context, so it must be set before those calls. Clicks come in two forms. Fill-in
 * intents serve items inside a collection view. PendingIntents are bound directly to a view and
 * target either a broadcast receiver or an activity.
 */
package com.elmelia.widget.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.elmelia.widget.state.WidgetContext;
import com.elmelia.widget.list.WidgetListProviderV14;

public class RemoteViewsHelper {

	public static void setBackgroundColor(RemoteViews views, int id, int color) {
		// Calls the view's own setBackgroundColor method by name, so the target view must expose
		// that method with an int parameter.
		views.setInt(id, "setBackgroundColor", color);
	}

	public static void setBackground(RemoteViews views, int id, int resid) {
		views.setInt(id, "setBackgroundResource", resid);
	}

	public static void setTextColor(RemoteViews views, int id, int color) {
		views.setTextColor(id, color);
	}

	@SuppressWarnings("deprecation")
	public static void setTextSize(RemoteViews views, int id, int spSize) {
		// converts the size so that it is not scaled by the user font scale
		Resources resources = WidgetContext.context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides out the user's font scale so the host's sp-based setTextSize ends up at dp size.
		// Example: density 2, scaledDensity 2.6, spSize 14 gives 14*2/2.6 ≈ 10.77, truncated to
		// 10. The host then multiplies by 2.6, giving about 26 px instead of 36.
		float px = spSize * metrics.density / metrics.scaledDensity;
		views.setFloat(id, "setTextSize", (int) px);
	}

	public static boolean setVisible(RemoteViews views, int id, boolean isVisible) {
		views.setViewVisibility(id, isVisible ? View.VISIBLE : View.GONE);
		// The flag is returned so callers can both apply and test visibility in one expression.
		return isVisible;
	}

	public static boolean setVisibleIfAllowed(RemoteViews views, int id, boolean isVisible, int resid) {
		if (isVisible) {
			// The image is only replaced when the view is shown; a hidden view keeps its previous
			// image.
			views.setImageViewResource(id, resid);
		}
		return setVisible(views, id, isVisible);
	}

	public static void setText(RemoteViews views, int viewId, String text, boolean isBold) {
		if (isBold) {
			setBoldText(views, viewId, text);
		} else {
			views.setTextViewText(viewId, text);
		}
	}

	public static void setBoldText(RemoteViews views, int viewId, String text) {
		// A null text clears the view instead of building a span around null.
		if (text == null) {
			views.setTextViewText(viewId, "");
		} else {
			SpannableString spannableString = new SpannableString(text);
			// The bold span covers the whole text, from 0 to its length.
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
			views.setTextViewText(viewId, spannableString);
		}
	}

	public static void setClickAction(RemoteViews views, int id, String action, String messageId) {
		Intent clickIntent = new Intent();
		clickIntent.setAction(action);
		if (messageId != null) {
			clickIntent.putExtra(WidgetListProviderV14.extraMessageId, messageId);
		}
		// The fill-in intent is merged into the collection's PendingIntent template by the host;
		// the message id extra is added only when one is given.
		views.setOnClickFillInIntent(id, clickIntent);
	}

	public static Intent bindProviderClick(RemoteViews views, int id, String action, Class<? extends AppWidgetProvider> cls, int widgetId) {
		return bindClick(views, null, id, action, cls, widgetId, true);
	}

	public static Intent setClickIntent(RemoteViews views, int id, String action, Intent intent, int widgetId) {
		return bindClick(views, intent, id, action, null, widgetId, false);
	}

	public static Intent bindActivityClick(RemoteViews views, int id, String action, Class<? extends Activity> cls, int widgetId) {
		return bindClick(views, null, id, action, cls, widgetId, false);
	}

	/**
	 * Builds an explicit intent to cls unless the caller supplied one. It then tags the intent
	 * with the widget id and binds a broadcast or activity PendingIntent to the view, returning
	 * the intent it used.
	 */
	private static Intent bindClick(RemoteViews views, Intent intent, int id, String action, Class<?> cls, int widgetId, boolean isBroadcast) {
		PendingIntent pendingIntent = null;
		if (intent == null) {
			intent = new Intent(WidgetContext.context, cls);
		}

		if (action != null) {
			intent.setAction(action);
		}

		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		if (isBroadcast) {
			// The widget id is the request code, so each widget gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT replaces the extras of a matching existing one instead of
			// reusing stale ones.
			pendingIntent = PendingIntent.getBroadcast(WidgetContext.context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(WidgetContext.context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		views.setOnClickPendingIntent(id, pendingIntent);
		return intent;
	}
}
