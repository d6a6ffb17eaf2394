/*
 * Keeps the ad entries for a list adapter and answers row and index questions by passing them to
 * AdLayout with an offset of rowsPerAd. Preference changes, setPosition and setAdsEnabled each run
 * on the UI thread through UiHost.ui and rebuild the list from the current preferences, item count
 * and enabled flag; the first and last also call notifyDataSetChanged. The queries read the last
 * built list without rebuilding it, so until a rebuild runs they see the empty list set in the
 * constructor.
 */
package com.elmelia.activity.messageslist;

import android.widget.BaseAdapter;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.PreferencesListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class AdsListController {
    private BaseAdapter adapter;
    private UiHost uiThread;
    /**
     * Item count handed to buildAdEntries as itemCount and to getOffsetPosition and
     * getRowTypeAtPosition as the item total.
     */
    private int position;
    private boolean adsEnabled;

    private EventBus2 events;
    private Preferences preferences;

    /**
     * Offset of one leading row before the first item in every AdLayout call.
     */
    private int rowsPerAd = 1;
    private List<AdLayout.AdEntry> ads;

    public AdsListController(BaseAdapter adapter, UiHost uiThread) {
        this.ads = CommonHelpers.emptyList();
        this.events = CommonHelpers.newEventBus();

        this.adapter = adapter;
        this.uiThread = uiThread;

        preferences = Preferences.get();
        // Subscribing in the constructor means a preference change can arrive as soon as the
        // controller exists; its handler still runs on the UI thread.
        subscribe();
    }

    private void runOnUi(Runnable runnable) {
        uiThread.ui(runnable);
    }

    private void subscribe() {
        CommonHelpers.getServiceLocator().subscribe(events,
                new PreferencesListener() {
                    @Override
                    public void onPreferencesChanged() {
                        AdsListController.this.onPreferencesChanged();
                    }
                });
    }

    /**
     * Zero when ads are off, and buildAdEntries then returns no entries in either of its branches,
     * so every query sees a list without ads.
     */
    private int getMaxAdsCount(boolean adsEnabled) {
        return adsEnabled ? preferences.maxAdsCount : 0;
    }

    private void rebuildAds() {
        // Arguments follow buildAdEntries' order: offset, betweenAds, count, first ad row, item
        // count.
        ads = AdLayout.buildAdEntries(rowsPerAd, getBetweenAds(), getAdsCount(), getNativeAdRow(), position);
    }

    private int getNativeAdRow() {
        return preferences.nativeAdRow;
    }

    private int getBetweenAds() {
        return preferences.betweenAds;
    }

    private int getAdsCount() {
        return getMaxAdsCount(adsEnabled);
    }

    public List<Integer> getAdPositions(int startIndex, int count) {
        return AdLayout.getAdIndicesInRange(ads, startIndex, count);
    }

    protected void onPreferencesChanged() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Preferences is fetched again so the rebuild reads what Preferences.get() returns
                // now rather than the object captured earlier.
                preferences = Preferences.get();
                rebuildAds();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setPosition(final int position) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AdsListController.this.position = position;
                // Unlike the other two updates, this one does not call notifyDataSetChanged.
                rebuildAds();
            }
        });
    }

    public void setAdsEnabled(final boolean adsEnabled) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AdsListController.this.adsEnabled = adsEnabled;
                rebuildAds();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Row to data index, counting out the leading row and the ads above it.
     */
    public int getRowTypeOf(int position) {
        return AdLayout.getAdjustedPosition(ads, position, rowsPerAd);
    }

    /**
     * Total rows: one leading row, the ads and the items, plus one when usePreviousAd is set.
     */
    public int getRowTypeWithFlag(boolean usePreviousAd) {
        return AdLayout.getOffsetPosition(ads, rowsPerAd, position, usePreviousAd);
    }

    public int getRowTypeForAds(int row) {
        return AdLayout.getRowTypeAtPosition(ads, row, position, rowsPerAd);
    }

    /**
     * Data index to row, the inverse of getRowTypeOf.
     */
    public int getPositionWithAds(int index) {
        return AdLayout.getPositionWithAds(ads, index, rowsPerAd);
    }

    /**
     * Ad ordinal on that row, or -1 when the row holds no ad.
     */
    public int getAdIndex(int position) {
        return AdLayout.findEntryIndex(ads, position);
    }
}
