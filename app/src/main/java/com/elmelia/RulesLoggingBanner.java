/*
 * Shows a banner while rules logging is on and lets the user turn it off. The constructor
 * subscribes to preference change events, builds the banner into the given layout, and sets its
 * visibility from Preferences.rulesLogging. Each later change notification re-reads the preference
 * on the UI thread. The turn-off button clears and saves the preference and stops file tracking
 * for rules.
 */
package com.elmelia;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

public class RulesLoggingBanner {
    private View view;
    /**
     * Passed together with the listener when subscribing to the shared event hub.
     */
    private EventBus2 eventBus = new EventBus2();
    private Activity activity;
    private int viewId;
    private EventBus eventHub;

    public RulesLoggingBanner(Activity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
        this.eventHub = ServiceLocator.get(EventBus.class);

        subscribeToEvents();
        // buildView must run before refreshVisibility, which changes the visibility of the view
        // built here.
        buildView(activity, viewId);

        refreshVisibility();
    }

    /**
     * Visible exactly while Preferences.rulesLogging is true; otherwise gone, so it takes no
     * space.
     */
    private void updateVisibility(Activity activity, int viewId) {
        if (isRulesLoggingEnabled()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void subscribeToEvents() {
        // The handler defers to onRulesLoggingChanged, which posts the update to the UI thread
        // before the view is touched.
        eventHub.subscribe(eventBus, new PreferencesListener() {
            @Override
            public void onPreferencesChanged() {
                onRulesLoggingChanged();
            }
        });
    }

    private void buildView(final Activity activity, int viewId) {
        view = addBanner(activity, viewId, Strings.get("Rules logging is turned on."), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableRulesLogging();
            }
        });
    }

    /**
     * A banner of the text and a turn-off button; viewId must name a LinearLayout in this
     * activity, and the banner is appended to it.
     */
    public static View addBanner(Activity activity, int viewId, CharSequence text, View.OnClickListener onTurnOff) {
        LinearLayout body = (LinearLayout) activity.findViewById(viewId);

        // The banner is a RelativeLayout appended to the container. The turn-off button sits on
        // the right with the cancel id, and the text is laid out left of that id, so it wraps
        // instead of running under the button.
        LayoutBuilder b = LayoutBuilder.addToGroup(body, new RelativeLayout(activity));
        b.backgroundColor(0xFFCEDCE9);
        LayoutBuilder.addChild(b, new AppCompatButton(activity)).text(Strings.turnOff()).singleRule(RelativeLayout.ALIGN_PARENT_RIGHT).id(com.jalnetor.R.id.cancel).onClick(onTurnOff);
        LayoutBuilder.addChild(b, new TextView(activity)).text(text).textColorRes(Color.BLACK).singleRule(RelativeLayout.ALIGN_PARENT_LEFT).addRule(RelativeLayout.LEFT_OF, com.jalnetor.R.id.cancel).paddingAll(AppHelper.DEFAULT_PADDING);

        return b.getView();
    }

    private void refreshVisibility() {
        updateVisibility(activity, viewId);
    }

    private boolean isRulesLoggingEnabled() {
        Preferences preferences = Preferences.getInstance();
        return preferences.rulesLogging;
    }

    /**
     * Saves the cleared flag and stops the "Rules" file track to match the saved value.
     */
    private void disableRulesLogging() {
        Preferences preferences = Preferences.getInstance();
        preferences.rulesLogging = false;
        preferences.save();

        RulesTracking.setRulesTrackingEnabled(preferences.rulesLogging);
    }

    /**
     * Goes through runOnUiThread because the view may only be changed on the UI thread.
     */
    protected void onRulesLoggingChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshVisibility();
            }
        });
    }
}
