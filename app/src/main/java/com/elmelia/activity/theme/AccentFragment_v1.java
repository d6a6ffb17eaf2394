/*
 * Builds the accent-choice screen in code: a scroll view holding eight image tiles in two rows, a
 * colour-picker panel, a row linking to a separate themes app and a hint row. Tiles are linked to
 * integer accent codes both ways through two maps. A tile click stores its code through setAccent,
 * while a picker choice goes through applyPalette, which stores primary, dark and subject colours.
 * After each change, and on view creation and resume, updateSelection reads preferences back to
 * mark the selected tile, enable or disable the tiles and show or hide the extra rows.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.colorpicker.ColorPicker;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.MarketUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.MdFragment;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.theme.TabColors;
import com.elmelia.theme.ThemeStyles;

import java.util.List;
import java.util.Map;

public class AccentFragment_v1 extends MdFragment {

    public ColorPicker colorPicker;
    private View themesRow;
    private View themeHintRow;
    private ImageView whiteAccentView;
    /**
     * Two-way lookup between accent codes and tiles; both maps are filled only by mapAccentView,
     * so each tile and code appear in both.
     */
    private Map<Integer, View> viewsByAccent = CommonHelpers.newHashMap();
    private Map<View, Integer> accentsByView = CommonHelpers.newHashMap();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context c = getContext();

        ScrollView scrollView = new ScrollView(c);

        LayoutBuilder scrollViewBuilder = LayoutBuilder.wrap(scrollView);

        LinearLayout linearLayout = new LinearLayout(c);

        LayoutBuilder rootBuilder = LayoutBuilder
                .addChild(scrollViewBuilder, linearLayout)
                .fillParent()
                .orientation(LinearLayout.VERTICAL)
                .gravity(Gravity.CENTER_HORIZONTAL);


        LayoutBuilder firstRow = LayoutBuilder
                .addChild(rootBuilder, new LinearLayout(c))
                .orientation(LinearLayout.HORIZONTAL)
                .wrapContent();
        LayoutBuilder secondRow = LayoutBuilder
                .addChild(rootBuilder, new LinearLayout(c))
                .orientation(LinearLayout.HORIZONTAL)
                .wrapContent();
        LayoutBuilder pickerPanel = LayoutBuilder
                .addChild(rootBuilder, new LinearLayout(c))
                .orientation(LinearLayout.HORIZONTAL)
                .wrapContent();
        firstRow.paddingTop(AppHelper.retryCount);

        /////////////////
        // THEME ROW
        /////////////////
        final LayoutBuilder themeRow = LayoutBuilder
                .addChild(rootBuilder, new LinearLayout(c))
                .orientation(LinearLayout.VERTICAL)
                .wrapContent()
                .paddingAll(DimensionUtils.dipToPx(16))
                .gravity(Gravity.CENTER_HORIZONTAL);

        String moreThemesMessage = Strings.moreThemesMessage();

        LayoutBuilder
                .addChild(themeRow, new TextView(c))
                .wrapContent()
                .text(moreThemesMessage)
                .gravity(Gravity.CENTER_HORIZONTAL);

        // Opens the store entry for the themes package through MarketUtils.
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketUtils.openApp(c, "com.jalnetor.elmelia.themes");
            }
        };

        LayoutBuilder
                .addChild(themeRow, new AppCompatButton(c))
                .wrapContent()
                .margin(DimensionUtils.dipToPx(8))
                .text(Strings.moreThemesButton())
                .onClick(onClick);

        // Kept so updateSelection can show or hide the whole row later.
        themesRow = themeRow.getView();


        /////////////////
        // THEME HINT ROW
        /////////////////
        String themeHint = Strings.themeHint();

        final LayoutBuilder themeHintRowBuilder = LayoutBuilder
                .addChild(rootBuilder, new LinearLayout(c))
                .orientation(LinearLayout.VERTICAL)
                .wrapContent()
                .paddingAll(DimensionUtils.dipToPx(16))
                .gravity(Gravity.CENTER_HORIZONTAL);

        LayoutBuilder
                .addChild(themeHintRowBuilder, new TextView(c))
                .wrapContent()
                .text(themeHint)
                .gravity(Gravity.CENTER_HORIZONTAL);

        // Kept so updateSelection can show or hide the hint.
        themeHintRow = themeHintRowBuilder.getView();


        /////////////////
        // THEMES
        /////////////////
        ImageView themeBlue = createAccentView(firstRow, R.drawable.ic_theme_blue);
        ImageView themeGreen = createAccentView(firstRow, R.drawable.ic_theme_green);
        ImageView themeYellow = createAccentView(firstRow, R.drawable.ic_theme_yellow);
        ImageView themeRed = createAccentView(firstRow, R.drawable.ic_theme_red);

        ImageView themePink = createAccentView(secondRow, R.drawable.ic_theme_pink);
        ImageView themePurple = createAccentView(secondRow, R.drawable.ic_theme_purple);
        ImageView themeGrey = createAccentView(secondRow, R.drawable.ic_theme_grey);
        ImageView themeWhite = createAccentView(secondRow, R.drawable.ic_theme_white);
        whiteAccentView = themeWhite;


        // Accent codes do not follow tile order; code 8 is the white tile, which updateSelection
        // hides unless Preferences.j() is true and BaseFragment replaces with 1 when dark is
        // chosen.
        mapAccentView(themeBlue, 1);
        mapAccentView(themeGreen, 2);
        mapAccentView(themeYellow, 7);
        mapAccentView(themeRed, 6);
        mapAccentView(themePink, 4);
        mapAccentView(themePurple, 5);
        mapAccentView(themeGrey, 3);
        mapAccentView(themeWhite, 8);

        // Only tiles passed to mapAccentView are in this array, so the lookup in the listener
        // always finds a code to unbox.
        ImageView[] accentViews = CommonHelpers.arrayOf(themeBlue, themeGreen, themeYellow, themeRed, themePink, themePurple, themeGrey, themeWhite);

        CommonHelpers.setClickListenerAll(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int accent = accentsByView.get(v);
                onAccentClicked(accent);
            }
        }, accentViews);

        // updateSelection at the end of this method clears every tile first, so the stored accent
        // decides the final mark.
        themeRed.setSelected(true);

        // getSelf reaches the fragment, because inside this anonymous subclass "this" is the
        // picker.
        colorPicker = new ColorPicker(getContext()) {
            @Override
            protected Integer getCurrentColor() {
                return getSelf().getColorPrimary();
            }

            @Override
            protected void onColorSelected(Integer newPrimary, List<Integer> palette) {
                getSelf().applyPalette(newPrimary, palette);
            }
        };
        colorPicker.build(pickerPanel);
        // Sets tile marks, enabled state and row visibility from stored preferences before the
        // view is returned.
        updateSelection();
        return scrollViewBuilder.getView();
    }

    /**
     * Makes a square 56dp tile whose centred drawable gains the selection overlay while the view
     * is selected.
     */
    private ImageView createAccentView(LayoutBuilder themesRow, int image) {
        Context c = themesRow.getContext();
        int px = DimensionUtils.dipToPx(56);

        ImageView themeYellow = (ImageView)LayoutBuilder
                .addChild(themesRow, new ImageView(c))
                .setWidth(px)
                .setHeight(px)
                .scaleType(ImageView.ScaleType.CENTER)
                .imageDrawable(createAccentDrawable(image))
                .getView();
        return themeYellow;
    }

    private void mapAccentView(ImageView view, int accentCode) {
        viewsByAccent.put(accentCode, view);
        accentsByView.put(view, accentCode);
    }

    /**
     * A StateListDrawable uses the first state that matches, so the selected entry must be added
     * before the wildcard, or the plain image would always win.
     */
    private Drawable createAccentDrawable(int resourceId) {
        Drawable image = getResources().getDrawable(resourceId);
        Drawable check = getResources().getDrawable(R.drawable.ic_theme_selection);

        LayerDrawable checkedLayer = new LayerDrawable(new Drawable[] { image, check });

        StateListDrawable state = new StateListDrawable();
        state.addState(new int[] { android.R.attr.state_selected }, checkedLayer);
        state.addState(StateSet.WILD_CARD, image);
        return state;
    }

    /**
     * setAccent stores the code and clears custom colours first, so updateSelection and the picker
     * rebuild then read the new state.
     */
    private void onAccentClicked(int code) {
        setAccent(code);
        updateSelection();
        colorPicker.rebuildView();
    }

    private AccentFragment_v1 getSelf() {
        return this;
    }

    /**
     * Clearing colorPrimary and colorPrimaryDark makes getColorPrimary return null, so the
     * accent's scheme replaces any picked colour.
     */
    public void setAccent(int accentCode) {
        Preferences p = Preferences.c();

        p.accent = accentCode;
        p.colorPrimary = null;
        p.colorPrimaryDark = null;

        // applyColorScheme sets TabColors.tabTextColor, which is copied into subjectColor next, so
        // this call must come first.
        TabColors.applyColorScheme(Preferences.j(), accentCode);

        p.subjectColor = TabColors.tabTextColor;

        p.e();
    }

    /**
     * Expects hue to sit in palette with at least two entries after it: the next entry becomes the
     * dark colour and the one after is the fallback text colour.
     */
    protected void applyPalette(Integer hue, List<Integer> palette) {
        int index = CommonHelpers.indexOfItem(palette, hue);

        Integer hue2 = palette.get(index + 1);
        Integer text = palette.get(index + 2);

        Preferences x = Preferences.c();
        x.colorPrimary = hue;
        x.colorPrimaryDark = hue2;

        int backColor;
        // As an int, -1 is 0xFFFFFFFF, opaque white, used as the background for theme 1; any other
        // theme is compared against opaque black.
        if (x.theme == 1)
            backColor = -1;
        else
            backColor = 0xFF000000;

        Integer normalColor = null;

        // NOTE: try to find a color different enough from the background
        for (int i = index + 2; i >= 0; i--) {
            int color = palette.get(i);
            int colorThreshold = 83;
            int distance = AppHelper.getDistance(color, backColor);
            if (distance >= colorThreshold) {
                int colorThreshold2 = 333;
                int distance2 = AppHelper.colorDistance(color, backColor);
                if (distance2 >= colorThreshold2) {
                    normalColor = color;
                    break;
                }
            }
        }

        if (normalColor != null)
            x.subjectColor = normalColor;
        else
            x.subjectColor = text;
        x.e();

        updateSelection();
    }

    /**
     * Gives the picker its current colour, which is null after setAccent has cleared it.
     */
    protected Integer getColorPrimary() {
        return Preferences.d().colorPrimary;
    }

    /**
     * All tiles are cleared first so that at most one stays selected. The stored accent's tile is
     * marked only when ThemeStyles.isDefaultColor() is true, and the accent must be a mapped code
     * or the lookup returns null.
     */
    public void updateSelection() {
        for (View v : viewsByAccent.values())
            v.setSelected(false);

        Preferences p = Preferences.d();

        if (ThemeStyles.isDefaultColor())
            viewsByAccent.get(p.accent).setSelected(true);

        // If AppHelper.isEnabled() is true, tiles are usable and both extra rows are hidden.
        if (AppHelper.isEnabled()) {
            CommonHelpers.setEnabledAll(true, viewsByAccent.values());
            CommonHelpers.goneAll(themesRow);
			CommonHelpers.goneAll(themeHintRow);
        } else {


            // With the network check passing, tiles are disabled and only the hint is shown.
            // Otherwise tiles stay usable only if the themes package is installed, and the link
            // row appears when it is not.
            if (AppHelper.isNetworkOk()) {
                CommonHelpers.setEnabledAll(false, viewsByAccent.values());
                CommonHelpers.goneAll(themesRow);
				CommonHelpers.showAll(themeHintRow);
            } else {
                if (PackageUtils.isInstalled("com.jalnetor.elmelia.themes")) {
                    CommonHelpers.setEnabledAll(true, viewsByAccent.values());
                    CommonHelpers.goneAll(themesRow);
                } else {
                    CommonHelpers.setEnabledAll(false, viewsByAccent.values());
                    CommonHelpers.showAll(themesRow);
                }

                CommonHelpers.goneAll(themeHintRow);
            }
        }

        if (Preferences.j())
            CommonHelpers.showAll(whiteAccentView);
        else
            CommonHelpers.goneAll(whiteAccentView);
    }

    /**
     * Refreshes on return, so changes made elsewhere, such as the theme page or installing the
     * themes app, reach the tiles.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSelection();
    }
}
