/*
 * Forwards the delete-based-on-preferences action to the list widget named by the launching
 * intent's widget id. If the intent, the id or the registered list presenter is missing, it shows
 * a toast only when tracking for the widget list is enabled, then finishes. On success it returns
 * right after firing, without calling finish here.
 */
package com.elmelia.widget.overflow;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ToastHelper;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.remote.WidgetViewManager;

public class WidgetDeleteBasedOnPreferencesActivity extends Activity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		if (intent != null) {
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1) {
				ListWidgetPresenter presenter = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list, appWidgetId);
				if (presenter != null) {
					presenter.fireToHost(WidgetAction.deleteBasedOnPreferences, this);
					return;
				}
			}
		}
		
		if (Track.isEnabled("WidgetList")) {
			ToastHelper.showShortToast("Something wrong. Widget edge don't fired!");
		}
		finish();
	}
}
