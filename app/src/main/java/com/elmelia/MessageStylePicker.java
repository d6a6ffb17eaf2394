/*
 * Builds a message-list style editor made of a title bar, a content row and four tab buttons. Each
 * tab refills the content row with controls for one setting: font size step, divider style,
 * new-message highlight and bold mode, or checkbox position. Listener classes write the
 * package-private fields directly, then call notifyChanged, which runs the overridable
 * onSettingsChanged hook; getters expose the values. setup must run first because it stores the
 * context and activity used later. The host activity must forward onActivityResult for the chosen
 * color to arrive.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.Preferences;

import org.openintents.colorpicker.ColorPickerActivity;
import com.jalnetor.pgp.UnexpectedException;

public class MessageStylePicker {
    /**
     * maxFontSize and fontSizeSmall are the two ends at which updateFontSizeButtons disables a
     * step button.
     */
    public static final int maxFontSize = 4;
    public static final int fontSizeSmall = 0;
    /**
     * Also serves as the divider value 0 ("no divider") in the divider row and its listener.
     */
    public static final int fontSizeMinimum = 0;
    public static final int dividerThin = 1;
    public static final int dividerNormal = 2;
    public static final int dividerBold = 3;
    public static final int modeSender = 1;
    public static final int modeAll = 2;
    /**
     * Of these position values, only positionRight is read here, as the default of
     * checkboxPosition. The checkbox row itself maps its buttons to 1 and 2.
     */
    public static final int positionLeft = 0;
    public static final int positionRight = 1;
    public static final int positionNone = 2;
    public static final int positionHidden = 3;
    private Context context;
    private TextView previewText;

    // style state
    int fontSize;
    /**
     * Must be 0 to 3; updateDividerSelection throws UnexpectedException for any other value
     * whenever the divider tab is shown.
     */
    int dividerStyle;

    private Activity activity;
    /**
     * ARGB color set by setup and replaced by a successful color picker result.
     */
    private int subjectColor;

    /**
     * Converted from dp to pixels once, when the instance is created: 48dp row height, 8dp divider
     * inset, 64dp popup cell.
     */
    private int buttonSize = DensityUtils.dpToPx(48);
    private int buttonPadding = DensityUtils.dpToPx(8);
    private int popupSize = DensityUtils.dpToPx(64);
    /**
     * These fields are package-private because the listener classes assign them directly before
     * calling notifyChanged.
     */
    boolean highlightOn = false;
    int subjectMode = 0;
    int checkboxPosition = positionRight;

    /**
     * Empty hook; subclasses override it to react to any setting change. notifyChanged is its only
     * caller here.
     */
    protected void onSettingsChanged() {
    }
    /**
     * Stores the initial values before building, because buildLayout immediately shows the font
     * size tab, which reads fontSize.
     */
    public void setup(Activity activity, ViewBuilder table, int fontSize, int dividerStyle, boolean highlightOn, int subjectMode, int checkboxPosition, int subjectColor) {
        this.activity = activity;
        context = table.getContext();

        // initial state of the current styles
        this.fontSize = fontSize;
        this.dividerStyle = dividerStyle;
        this.highlightOn = highlightOn;
        this.subjectMode = subjectMode;
        this.checkboxPosition = checkboxPosition;
        this.subjectColor = subjectColor;

        buildLayout(table);
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getDividerStyle() {
        return dividerStyle;
    }

    public boolean isHighlightOn() {
        return highlightOn;
    }

    public int getSubjectColor() {
        return subjectColor;
    }

    public int getSubjectMode() {
        return subjectMode;
    }

    public int getCheckboxPosition() {
        return checkboxPosition;
    }

    /**
     * Adds to the table, in order: a title, a 1px separator, the content row that tabs refill, and
     * the row of four tabs. The closing simulated click means the content row is never empty after
     * setup.
     */
    private void buildLayout(ViewBuilder t) {
        Context c = this.context;

        // title text (the first header line)
        previewText = (TextView) ViewBuilder.add(t, new TextView(c))
                .width(-1).height(buttonSize)
                .backgroundColor(0xFF333333).gravity(Gravity.CENTER)
                .textStyle(1)
                .textColor(Color.WHITE)
                .getView();

        // a separator line under the title
        ViewBuilder.add(t, new LinearLayout(c))
                .width(-1).height(1)
                .backgroundColor(0xFF292929);

        // area to render the currently selected setting
        ViewBuilder content = createRow(t, 0xFF333333);

        ViewBuilder buttons = createRow(t, 0xFF555555);

        // list of buttons to modify the style
        View btnFontSize = createIconButton(buttons, R.drawable.ic_style_fontsize, 0xFF333333);
        View btnDivider = createIconButton(buttons, R.drawable.ic_style_divider, 0xFF333333);
        View btnHighlight = createIconButton(buttons, R.drawable.ic_style_new, 0xFF333333);
        View btnCheckbox = createIconButton(buttons, R.drawable.ic_style_checkbox, 0xFF333333);
        // The array order sets both selection order and the check in StyleTabClickListener, which
        // compares each entry by identity.
        View[] tabs = CollectionUtils.arrayOf(btnFontSize, btnDivider, btnHighlight, btnCheckbox);
        for (View tab : tabs) {
            CommonHelpers.setBackgroundCompat(tab, getDefaultBackground());
        }

        // user has selected another setting
        View.OnClickListener tabClick = new StyleTabClickListener(this, content, tabs, btnFontSize, btnDivider, btnHighlight, btnCheckbox);
        // One listener is shared by all four tabs; it tells them apart by identity.
        CommonHelper.setOnClickListener(tabClick, tabs);

        // build an initial setting state
        tabClick.onClick(btnFontSize);
    }
    private void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
    public static Drawable getDefaultBackground() {
        return AvatarDrawables.bottomBarStateDrawable(Color.WHITE, DensityUtils.dpToPx(6), 0, DensityUtils.dpToPx(16));
    }
    /**
     * The ImageView gets weight 1, so buttons in a row share its width equally. Before every
     * button except the first, addPadding inserts a 1px divider in the given color, so four tabs
     * get three dividers.
     */
    private View createIconButton(ViewBuilder t, int drawable, int background) {
        Context c = t.getContext();

        if (t.getChildCount() != 0) {
            addPadding(t, background);
        }

        return ViewBuilder.add(t, new ImageView(c))
                .fillParent()
                .weight(1.0F)
                .imageResource(drawable)
                .scaleType(ImageView.ScaleType.CENTER)
                .backgroundResource(R.drawable.simple_button_holo)
                .getView();
    }
    /**
     * Returns the padded LinearLayout container, not the icon. HighlightClickListener reaches the
     * icon through getChildAt(0) on it.
     */
    private View createToggleButton(ViewBuilder t, int drawable, int background) {
        Context c = t.getContext();

        if (t.getChildCount() != 0) {
            addPadding(t, background);
        }

        ViewBuilder content = ViewBuilder.add(t, new LinearLayout(c))
                .fillParent()
                .weight(1.0F)
                .gravity(Gravity.CENTER)
                .padding(DensityUtils.dpToPx(6))
                .backgroundResource(R.drawable.simple_button_holo);

        // The rounded light drawable becomes the icon's own background inside the container.
        Drawable selectedIcon = AvatarDrawables.paddedRoundedDrawable(0xFFD6D6D6);

        CollectionUtils.hide(new View[]{
                ViewBuilder.add(content, new ImageView(c))
                        .wrapContent()
                        .imageResource(drawable)
                        .scaleType(ImageView.ScaleType.CENTER)
                        .background(selectedIcon)
                        .getView()
        });

        return content.getView();
    }
    // thin vertical line between two buttons
    private void addPadding(ViewBuilder t, int background) {
        Context c = t.getContext();
        // A 1px-wide line spanning the row height, inset top and bottom by buttonPadding.
        ViewBuilder.add(t, new LinearLayout(c))
                .width(1)
                .height(-1)
                .marginTop(buttonPadding)
                .marginBottom(buttonPadding)
                .backgroundColor(background);
    }
    /**
     * Horizontal row (LinearLayout orientation 0), buttonSize tall, that icon buttons are added
     * into.
     */
    private ViewBuilder createRow(ViewBuilder t, int background) {
        Context c = t.getContext();

        ViewBuilder content = ViewBuilder.add(t, new LinearLayout(c));
        content.width(-1);
        content.height(buttonSize);
        content.backgroundColor(background);
        content.orientation(0);

        return content;
    }
    /**
     * Emptying the row also resets its child count to 0, so the next tab's first button gets no
     * leading divider.
     */
    final void clearContent(ViewBuilder t) {
        t.getViewGroup().removeAllViews();
    }
    private void setTitle(String str) {
        previewText.setText(CommonHelpers.toUpperCase(str));
    }
    /**
     * Reads isEnabled, so it must run after setEnabled, as in updateFontSizeButtons.
     */
    private void setIconForState(View view, int enableIcon, int disableIcon) {
        if (view.isEnabled()) {
            ((ImageView) view).setImageResource(enableIcon);
        } else {
            ((ImageView) view).setImageResource(disableIcon);
        }
    }
    /**
     * Shows a 2x2 grid of popup buttons (subject, sender, all, remove) under target, with the
     * button for the current subjectMode selected. Clicks go to NewBoldModeClickListener through
     * the same table.
     */
    void showStylePopup(View target) {
        Context c = target.getContext();

        ViewBuilder t0 = ViewBuilder.of(new LinearLayout(c)).orientation(1);
        ViewBuilder t1 = ViewBuilder.add(t0, new LinearLayout(c)).orientation(0)
                .width(popupSize * 2)
                .height(popupSize);
        ViewBuilder t2 = ViewBuilder.add(t0, new LinearLayout(c)).orientation(0)
                .width(popupSize * 2)
                .height(popupSize);

        View btnSubject = createTextButton(t1, R.drawable.ic_style_new_bold_subject, Strings.newBoldSubject());
        View btnSender = createTextButton(t1, R.drawable.ic_style_new_bold_sender, Strings.newBoldSender());
        View btnAll = createTextButton(t2, R.drawable.ic_style_new_bold_all, Strings.newBoldAll());
        View btnRemove = createTextButton(t2, R.drawable.ic_style_new_bold_remove, Strings.removeLabel());
        View[] buttonList = {btnSubject, btnSender, btnAll, btnRemove};

        // Column 0 holds the button and column 1 its subjectMode value. findByKey searches it in
        // both directions.
        Object[][] table = new Object[][]{
                {btnSender, 3},
                {btnSubject, 1},
                {btnAll, 2},
                {btnRemove, 0},
        };

        for (View btnMode : buttonList) {
            setBackground(btnMode, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
        }
        CommonHelper.setOnClickListener(new NewBoldModeClickListener(this, table, buttonList), buttonList);

        View container = t0.getView();
        setSelected(buttonList, (View) findByKey(table, 1, subjectMode, 0));

        PopupWindow popupWindow = new PopupWindow(c);
        // The background is loaded before sizing because its padding is added to the popup size
        // below.
        final Drawable bkg = getAppResources().getDrawable(R.drawable.dialog_full_holo_dark);
        popupWindow.setBackgroundDrawable(bkg);

        // calculate a full size of the popup window with a padding
        Rect paddings = new Rect();
        bkg.getPadding(paddings);
        // For example, a 128px popupSize and a 10px padding on each side give 256 + 20 = 276 px
        // wide.
        int popupWidth = popupSize * 2 + paddings.left + paddings.right;
        int popupHeight = popupSize * 2 + paddings.top + paddings.bottom;

        popupWindow.setContentView(container);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        // Outside-touchable and focusable, so a tap outside the popup or the back key dismisses
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.showAsDropDown(target);
    }
    /**
     * A square popupSize cell with the icon centered over its whole area and an uppercase 12-size
     * label pinned to the bottom.
     */
    private View createTextButton(ViewBuilder t, int icon, String text) {
        Context c = t.getContext();

        ViewBuilder b = ViewBuilder.add(t, new RelativeLayout(c))
                .width(popupSize)
                .height(popupSize)
                .backgroundResource(R.drawable.simple_button_holo);

        ViewBuilder.add(b, new ImageView(c))
                .fillParent()
                .imageResource(icon)
                .scaleType(ImageView.ScaleType.CENTER);

        ViewBuilder.add(b, new TextView(c))
                .alignParentBottom()
                .textSize(12)
                .paddingBottom(DensityUtils.dpToPx(8))
                .gravity(Gravity.CENTER)
                .text(CommonHelpers.toUpperCase(text))
                .paddingTop(DensityUtils.dpToPx(6))
                .textColor(0xFFEEEEEE);
        return b.getView();
    }
    /**
     * Linear scan that returns the valueField of the first record whose keyField is the same
     * reference as key, or null if none matches. Views match by identity. Small int keys such as 0
     * to 3 are autoboxed to cached Integer instances, so they match the boxed table values.
     */
    static <T> T findByKey(Object[][] table, int keyField, Object key, int valueField) {
        for (Object[] record : table) {
            if (record[keyField] == key) {
                return (T) record[valueField];
            }
        }
        return null;
    }
    private Resources getAppResources() {
        return context.getResources();
    }
    /**
     * Sets the button state before attaching the listener, so the row opens showing the current
     * bounds.
     */
    final void buildFontSizeRow(ViewBuilder content) {
        setTitle(Strings.fontSizeTitle());

        View btnDec = createIconButton(content, R.drawable.ic_style_fontsize_decrease, 0xFF555555);
        View btnInc = createIconButton(content, R.drawable.ic_style_fontsize_increase, 0xFF555555);

        updateFontSizeButtons(btnDec, btnInc);

        CommonHelper.setOnClickListener(new FontSizeStepListener(this, btnDec, btnInc), new View[]{btnDec, btnInc});
    }
    /**
     * For example, fontSize 4 disables decreaseButton, fontSize 0 disables increaseButton, and any
     * value between enables both. Icons are set afterwards to follow that state.
     */
    void updateFontSizeButtons(View decreaseButton, View increaseButton) {
        decreaseButton.setEnabled(fontSize != MessageStylePicker.maxFontSize);
        increaseButton.setEnabled(fontSize != MessageStylePicker.fontSizeSmall);
        setIconForState(decreaseButton, R.drawable.ic_style_fontsize_decrease, R.drawable.ic_style_fontsize_decrease_disabled);
        setIconForState(increaseButton, R.drawable.ic_style_fontsize_increase, R.drawable.ic_style_fontsize_increase_disabled);
    }
    /**
     * Four buttons for divider values 0 to 3, in that order. They are separated by transparent
     * dividers.
     */
    final void buildDividerRow(ViewBuilder content) {
        setTitle(Strings.dividerTitle());
        View b0 = createIconButton(content, R.drawable.ic_style_divider_remove, Color.TRANSPARENT);
        View b1 = createIconButton(content, R.drawable.ic_style_divider_thin, Color.TRANSPARENT);
        View b2 = createIconButton(content, R.drawable.ic_style_divider_normal, Color.TRANSPARENT);
        View b3 = createIconButton(content, R.drawable.ic_style_divider_bold, Color.TRANSPARENT);
        View[] buttonList = {b0, b1, b2, b3};

        for (View btn : buttonList) {
            View btnDivider = btn;
            setBackground(btnDivider, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
        }

        updateDividerSelection(b0, b1, b2, b3);

        View.OnClickListener listener = new DividerClickListener(this, b0, b1, b2, b3);
        CommonHelper.setOnClickListener(listener, new View[]{b0, b1, b2, b3});
    }
    /**
     * Maps dividerStyle 0, 1, 2 and 3 to b0, b1, b2 and b3 and selects that button among the four.
     */
    final void updateDividerSelection(View b0, View b1, View b2, View b3) {
        View dividerStyleButton;
        if (dividerStyle == dividerNormal) {
            dividerStyleButton = b2;
        } else if (dividerStyle == dividerThin) {
            dividerStyleButton = b1;
        } else if (dividerStyle == dividerBold) {
            dividerStyleButton = b3;
        } else if (dividerStyle == MessageStylePicker.fontSizeMinimum) {
            dividerStyleButton = b0;
        } else {
            throw new UnexpectedException();
        }

        View[] buttonList = {b0, b1, b2, b3};
        setSelected(buttonList, dividerStyleButton);
    }
    /**
     * Builds the preview container (opens the bold-mode popup), the highlight toggle and the color
     * button, all handled by one HighlightClickListener.
     */
    final void buildHighlightRow(ViewBuilder content) {
        setTitle(Strings.newMessagesTitle());

        View b0 = createToggleButton(content, R.drawable.ic_style_new_bold_all, 0xFF555555);
        View btn1 = createIconButton(content, R.drawable.ic_style_new_highlight_on, 0xFF555555);
        View btnColor = createIconButton(content, R.drawable.ic_style_new_color, 0xFF555555);

        final View previewRow = b0;
        final View highlightButton = btn1;
        View pickerButton = btnColor;

        updateHighlightIcon(previewRow, highlightButton, pickerButton);
        CommonHelper.setOnClickListener(new HighlightClickListener(this, previewRow, highlightButton, pickerButton),
                new View[]{previewRow, highlightButton, pickerButton});
    }
    /**
     * Only the icon of btn1 depends on state, switching between the on and off highlight images.
     */
    void updateHighlightIcon(View b0, View btn1, View btnColor) {
        if (highlightOn) {
            ((ImageView) btn1).setImageResource(R.drawable.ic_style_new_highlight_on);
        } else {
            ((ImageView) btn1).setImageResource(R.drawable.ic_style_new_highlight_off);
        }
    }
    /**
     * The left-icon button maps to 1 and the right-icon button to 2. The button whose value equals
     * checkboxPosition is selected.
     */
    final void buildCheckboxRow(ViewBuilder t) {
        setTitle(Strings.checkboxPositionTitle());

        View b0 = createIconButton(t, R.drawable.ic_style_checkbox_position_left, 0xFF555555);
        View btn0 = createIconButton(t, R.drawable.ic_style_checkbox_position_right, 0xFF555555);

        Object[][] table = new Object[][]{
                {b0, 1},
                {btn0, 2},
        };

        View[] buttonList = CollectionUtils.arrayOf(b0, btn0);
        for (View btn : buttonList) {
            View v = btn;
            setBackground(v, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
        }
        CommonHelper.setOnClickListener(new CheckboxPositionClickListener(this, table, buttonList), buttonList);
        setSelected(buttonList, (View) findByKey(table, 1, checkboxPosition, 0));
    }
    /**
     * Single path by which listeners report a change to onSettingsChanged.
     */
    final void notifyChanged(){
        onSettingsChanged();
    }
    /**
     * Passes the current color and the stored preference color as the default. Request code 17
     * must match the case in onActivityResult.
     */
    final void openColorPicker() {
        Intent picker = new Intent(context, ColorPickerActivity.class);
        picker.putExtra("org.openintents.extra.COLOR", subjectColor);
        picker.putExtra("defaultColor", loadSubjectColor());

        activity.startActivityForResult(picker, 17);
    }
    private int loadSubjectColor() {
        return new Preferences().subjectColor;
    }
    /**
     * Only code 17 with RESULT_OK changes subjectColor; white is used if the result carries no
     * color. Other codes and cancellations are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    subjectColor = data.getIntExtra("org.openintents.extra.COLOR", Color.WHITE);
                    notifyChanged();
                }
                break;
        }
    }
    public static void setSelected(View[] list, View btn) {
        CommonHelper.selectView(list, btn);
    }
}
