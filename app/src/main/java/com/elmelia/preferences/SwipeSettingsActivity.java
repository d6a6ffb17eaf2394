/*
 * Screen for choosing the action of each of three swipe slots and for toggling two list columns.
 * onCreate binds the views, builds one option row for each action (None, Archive, Move, Delete)
 * inside panel3, and keeps two maps between actions and rows. The slots are read from Preferences
 * in a screen order that depends on checkBoxesOnLeftSide, and getThemeId writes them back in the
 * same order. A saved slot change or a changed column checkbox marks the screen changed, and
 * onDestroy then restarts the app.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.CircleShape;
import com.elmelia.ActionType;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.helpers.AppHelper;

import java.util.List;
import java.util.Map;

public class SwipeSettingsActivity extends MdActivity {

    /**
     * slotImages, slots and every index loop here assume exactly three entries.
     */
    private static final int SLOT_COUNT = 3;

    SyncRowViews views;
    View optionsView;
    List<ActionType> slots;
    private List<ImageView> slotImages;
    /**
     * Set by getThemeId, or in onDestroy when a column flag differs; when true, onDestroy restarts
     * the app.
     */
    private boolean changed;
    /**
     * Snapshot from Preferences.peek() at creation, compared in onDestroy with a fresh peek.
     */
    private Preferences originalPreferences;

    /**
     * Maps each action to its option row; every value gets the shared assign listener.
     */
    private Map<ActionType, View> actionViews = CollectionUtils.newMap();
    /**
     * The reverse of actionViews, from an option row back to its action.
     */
    Map<View, ActionType> viewActions = CollectionUtils.newMap();

    @Override
    protected boolean useDarkTheme() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe_settings_activity);

        // Must follow setContentView, because bindViews finds views by id in the current layout.
        views = bindViews(this);
        originalPreferences = Preferences.peek();
        // Icon order here is the screen slot order that the slots list indexes.
        slotImages = CollectionUtils.newList(views.icon1, views.icon2, views.icon3);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Each icon is tagged with its index (0, 1 or 2) under R.id.slot_index, so the slot
            // can be read from the view itself.
            slotImages.get(i).setTag(R.id.slot_index, i);
        }

        // Each createSlotView call appends a row to panel3, so it is cleared first. The rows then
        // appear in creation order: Archive, Move, Delete, None.
        views.panel3.removeAllViews();
        View a = createSlotButton(R.drawable.ic_swipe_archive, Strings.archiveLabel());
        View m = createSlotButton(R.drawable.ic_swipe_move, Strings.moveLabel());
        View d = createSlotButton(R.drawable.ic_swipe_delete, Strings.deleteLabel());
        // None has no icon resource and uses the placeholder circle instead.
        View n = createSlotView(themeHolder(), Strings.noneLabel());

        registerActionView(ActionType.None, n);
        registerActionView(ActionType.Archive, a);
        registerActionView(ActionType.Move, m);
        registerActionView(ActionType.Delete, d);

        // One listener instance serves all three icons; the index tags above tell them apart.
        AppHelper.setClickListeners(new SwipeSlotClickListener(this), views.icon1, views.icon2, views.icon3);
        AppHelper.setClickListeners(new SwipeHideClickListener(this), views.row);

        SwipeSlotAssignListener assignListener = new SwipeSlotAssignListener(this);
        // Every registered option row, one per action, gets the same assign listener.
        for (View view : actionViews.values()) {
            view.setOnClickListener(assignListener);
        }

        CommonHelper.setBackgrounds(initAppState(), views.panel2);
        CollectionUtils.visible(views.panel1);

        // Must run before refreshSlotImages, which reads slots by index and would throw
        // NullPointerException on a null list.
        loadSlots();

        refreshSlotImages();

        // The checkboxes start from the snapshot that onDestroy compares against.
        views.checkBox1.setChecked(originalPreferences.showFlagsColumn);
        views.checkBox2.setChecked(originalPreferences.showSeenColumn);

        AppHelper.setClickListeners(new SwipeSaveClickListener(this), views.checkBox1, views.checkBox2);
    }

    private Drawable initAppState() {
        return new ShapeDrawable(new TriangleShape(0xFF404040));
    }

    // Placeholder circle shown for an empty slot.
    private Drawable themeHolder() {
        // The radius is half the size, so the circle fills its bounds: with s = 64 pixels the
        // radius is 32 and the diameter matches the intrinsic width and height.
        int s = DensityUtils.toPixels(32);

        ShapeDrawable shape = new ShapeDrawable(new CircleShape(0xCCFFFFFF, s / 2));
        // Gives the drawable its own size, for image views that wrap their content.
        shape.setIntrinsicWidth(s);
        shape.setIntrinsicHeight(s);
        return shape;
    }

    // Slot order on screen depends on the side where checkboxes are shown.
    private void loadSlots() {

        Preferences preferences = Preferences.peek();
        if (preferences.checkBoxesOnLeftSide) {
            // Checkboxes on the left: screen index i shows slot i.
            slots = CollectionUtils.newList(preferences.slot0, preferences.slot1, preferences.slot2);
        } else {
            // Checkboxes on the right reverses the order: slot0 = Archive, slot1 = None, slot2 =
            // Delete shows as [Delete, None, Archive].
            slots = CollectionUtils.newList(preferences.slot2, preferences.slot1, preferences.slot0);
        }
    }


    /**
     * Writes slots back into the preferences with the same mapping as loadSlots. Reversal is its
     * own inverse: screen index 0 goes to slot2 when checkboxes are on the right. It also marks
     * the screen changed, so onDestroy restarts the app.
     */
    final void getThemeId() {
        // Only the three slot fields are set on the loaded preferences before saving.
        Preferences preferences = Preferences.load();
        if (preferences.checkBoxesOnLeftSide) {
            preferences.slot0 = slots.get(0);
            preferences.slot1 = slots.get(1);
            preferences.slot2 = slots.get(2);
        } else {
            preferences.slot0 = slots.get(2);
            preferences.slot1 = slots.get(1);
            preferences.slot2 = slots.get(0);
        }
        preferences.save();
        changed = true;
    }

    /**
     * Redraws all three icons from slots, so any change to slots shows only after this call.
     */
    final void refreshSlotImages() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            ActionType action = slots.get(i);
            slotImages.get(i).setImageDrawable(getActionDrawable(action));
        }
    }

    private Drawable getActionDrawable(ActionType action) {
        // A new placeholder is built on each call; any other action takes its icon from UiHelper.
        return action == ActionType.None ? themeHolder() : UiHelper.getSwipeActionIcon(action);
    }

    /**
     * Keeps both maps in step. Registering an action again replaces its row in actionViews, but
     * the old row stays in viewActions.
     */
    private void registerActionView(ActionType action, View view) {
        actionViews.put(action, view);
        viewActions.put(view, action);
    }

    /**
     * Loads the icon resource and builds the row with it.
     */
    private View createSlotButton(int logo, String text) {
        Drawable logoDrawable = CommonHelpers.getDrawable(this, logo);
        return createSlotView(logoDrawable, text);
    }

    /**
     * Appends a full-width horizontal row, with a button background, to panel3. Inside it sits a
     * horizontal layout padded by 8, holding the icon and then a vertically centered label.
     * orientation(0) is LinearLayout.HORIZONTAL.
     */
    private View createSlotView(Drawable logoDrawable, String text) {
        LinearLayout outer = new LinearLayout(this);
        ViewBuilder outerBuilder = ViewBuilder.add(views.panel3, outer).fillWidth().orientation(0).backgroundResource(R.drawable.simple_button_holo);
        LinearLayout layout = new LinearLayout(this);
        // 8 is converted to pixels once and used for both the inner padding and the label's side
        // padding.
        int s8 = DensityUtils.toPixels(8);
        ViewBuilder builder = ViewBuilder.add(outerBuilder, layout).fillWidth().padding(s8).orientation(0);

        ImageView logo = new ImageView(this);

        ViewBuilder.add(builder, logo).wrapContent().image(logoDrawable).scaleType(ImageView.ScaleType.CENTER);

        TextView title = new TextView(this);
        ViewBuilder.add(builder, title).wrapContent().paddingLeft(s8).paddingRight(s8).gravity(Gravity.CENTER_VERTICAL).text(text);

        return builder.view();
    }

    /**
     * Compares by identity (==), not equals. It stops at the first match and returns false for no
     * candidates.
     */
    protected boolean containsView(View view, View... candidates) {
        boolean contains = false;
        for (View x : candidates) {
            if (x == view) {
                contains = true;
                break;
            }
        }
        return contains;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // panel1 is made visible again after every configuration change.
        CollectionUtils.visible(views.panel1);
    }

    /**
     * Static and tied only to view ids, so any activity whose layout has these ids can use it. A
     * view of another type throws ClassCastException on the cast.
     */
    public static SyncRowViews bindViews(Activity activity) {
        SyncRowViews views = new SyncRowViews();
        views.row = (LinearLayout) CollectionUtils.findView(activity, R.id.outer_view);

        views.icon1 = (ImageView) CollectionUtils.findView(activity, R.id.a1);
        views.icon2 = (ImageView) CollectionUtils.findView(activity, R.id.a2);
        views.icon3 = (ImageView) CollectionUtils.findView(activity, R.id.a3);
        views.panel1 = (LinearLayout) CollectionUtils.findView(activity, R.id.options_popup);
        views.panel2 = (LinearLayout) CollectionUtils.findView(activity, R.id.options_indicator);
        views.panel3 = (LinearLayout) CollectionUtils.findView(activity, R.id.options);

        views.checkBox1 = (CheckBox) CollectionUtils.findView(activity, R.id.show_flags_column);
        views.checkBox2 = (CheckBox) CollectionUtils.findView(activity, R.id.show_seen_column);
        return views;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each column flag in a fresh peek is compared with the snapshot, and either one differing
        // marks a change.
        Preferences newPreferences = Preferences.peek();
        if (originalPreferences.showFlagsColumn != newPreferences.showFlagsColumn) {
            changed = true;
        }
        if (originalPreferences.showSeenColumn != newPreferences.showSeenColumn) {
            changed = true;
        }

        // A single restart covers both slot changes and column changes.
        if (changed) {
            CommonHelper.restartApp();
        }
    }
}
