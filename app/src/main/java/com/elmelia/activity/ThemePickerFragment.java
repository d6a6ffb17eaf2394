/*
 * Builds the accent colour picker screen in code. It has two rows of four theme swatches, a panel
 * offering a themes add-on with a store button, and a panel saying themes are unavailable. Each
 * swatch is registered under an accent number in two maps, and one click listener serves all
 * eight. updateSelection marks the swatch for the stored accent and decides which panel shows and
 * whether swatches are enabled. It runs after the view is built, on resume, and after saveAccent
 * stores a new accent.
 */
package com.elmelia.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.MdActivityBase;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.Preferences;

import java.util.Map;

public class ThemePickerFragment extends MdActivityBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivityContext();

		ViewBuilder root = ViewBuilder.of(new LinearLayout(context))
			.orientation(LinearLayout.VERTICAL)
			.gravity(Gravity.CENTER);

		ViewBuilder row1 = ViewBuilder.add(root, new LinearLayout(context))
			.orientation(LinearLayout.HORIZONTAL)
			.fillWidth();

		ViewBuilder row2 = ViewBuilder.add(root, new LinearLayout(context))
			.orientation(LinearLayout.HORIZONTAL)
			.fillWidth();

		// row3 is the add-on panel. Its view is kept in buttonRowView so updateSelection can show
		// or hide the whole panel.
		ViewBuilder row3 = ViewBuilder.add(root, new LinearLayout(context))
			.orientation(LinearLayout.VERTICAL)
			.fillWidth()
			.padding(DensityUtils.dpToPx(16))
			.gravity(Gravity.CENTER_HORIZONTAL);

		String text0;
		text0 = Strings.themesAddonText();
		ViewBuilder.add(row3, new TextView(context))
			.fillWidth()
			.text(text0)
			.gravity(Gravity.CENTER_HORIZONTAL);

		ThemeStoreClickListener listener = new ThemeStoreClickListener(this, context);

		text0 = Strings.themesAddonButton();
		ViewBuilder.add(row3, new Button(context))
			.fillWidth()
			.margin(DensityUtils.dpToPx(8))
			.text(text0)
			.onClick(listener);

		buttonRowView = row3.view();

		text0 = Strings.themesUnavailableText();
		// row4 holds only the unavailable text. Its view is kept in labelRowView for the same show
		// or hide switching.
		ViewBuilder row4 = ViewBuilder.add(root, new LinearLayout(context))
				.orientation(LinearLayout.VERTICAL)
				.fillWidth()
				.padding(DensityUtils.dpToPx(16))
				.gravity(Gravity.CENTER_HORIZONTAL);

		ViewBuilder.add(row4, new TextView(context))
				.fillWidth()
				.text(text0)
				.gravity(Gravity.CENTER_HORIZONTAL);

		labelRowView = row4.view();

		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;

		// Swatches are created in display order. registerTheme below attaches accent numbers that
		// do not follow this order.
		imageView1 = createThemeView(row1, R.drawable.ic_theme_blue);
		imageView2 = createThemeView(row1, R.drawable.ic_theme_green);
		imageView3 = createThemeView(row1, R.drawable.ic_theme_yellow);
		imageView4 = createThemeView(row1, R.drawable.ic_theme_red);

		ImageView imageView5;
		ImageView imageView6;
		ImageView imageView7;
		ImageView imageView8;

		imageView5 = createThemeView(row2, R.drawable.ic_theme_pink);
		imageView6 = createThemeView(row2, R.drawable.ic_theme_purple);
		imageView7 = createThemeView(row2, R.drawable.ic_theme_grey);
		imageView8 = createThemeView(row2, R.drawable.ic_theme_white);

		whiteThemeView = imageView8;

		// For example, the third swatch of the first row is accent 7 and the third of the second
		// row is accent 3. Each number must be unique, because a repeated key would replace a
		// swatch in themeViewsByAccent.
		registerTheme(imageView1, 1);
		registerTheme(imageView2, 2);
		registerTheme(imageView3, 7);
		registerTheme(imageView4, 6);

		registerTheme(imageView5, 4);
		registerTheme(imageView6, 5);
		registerTheme(imageView7, 3);
		registerTheme(imageView8, 8);

		ImageView[] themeViews = CollectionUtils.array(
			imageView1,
			imageView2,
			imageView3,
			imageView4,

			imageView5,
			imageView6,
			imageView7,
			imageView8
		);

		// One listener instance is shared by all eight swatches.
		CollectionUtils.setOnClickListener(new ThemeItemClickListener(this), themeViews);

		// This preselection lasts only briefly, because updateSelection on the next line clears
		// every swatch and selects the stored accent's swatch.
		imageView4.setSelected(true);

		// Called last because it needs buttonRowView, labelRowView and whiteThemeView, which are
		// assigned above.
		updateSelection();

		return root.view();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateSelection();
	}

	// Lets other classes of this package store a picked accent.
	static void saveAccent(ThemePickerFragment fragment, int accent) {
		fragment.saveAccent(accent);
	}

	private ImageView createThemeView(ViewBuilder root, int theme) {
		Context context = root.context();

		// Each swatch is a 56dp square. CENTER scaling draws the drawable at its own size, without
		// stretching.
		int size = DensityUtils.dpToPx(56);

		return (ImageView) ViewBuilder.add(root, new ImageView(context))
				.width(size)
				.height(size)
				.scaleType(ImageView.ScaleType.CENTER)
				.image(createThemeDrawable(theme))
				.view();
	}

	/**
	 * Returns a state list that shows the theme with the selection overlay on top when selected,
	 * and the theme alone otherwise. The wildcard entry is added last because StateListDrawable
	 * uses the first matching entry, so an earlier wildcard would hide the selected look.
	 */
	private Drawable createThemeDrawable(final int theme) {
		Drawable theme4 = getResources().getDrawable(theme);
		Drawable selection = getResources().getDrawable(R.drawable.ic_theme_selection);

		Drawable[] layers = new Drawable[] {
				theme4,
				selection,
		};

		LayerDrawable d1 = new LayerDrawable(layers);

		StateListDrawable resultDrawable = new StateListDrawable();

		resultDrawable.addState(new int[] {
				android.R.attr.state_selected
		}, d1);

		resultDrawable.addState(StateSet.WILD_CARD, theme4);

		return resultDrawable;
	}

    /**
     * Stores the new accent, then refreshes the swatches so the saved choice shows at once.
     */
    void saveAccent(int accent) {
		Preferences p = Preferences.load();

		p.accent = accent;
        p.save();
		
		updateSelection();
	}
    
	final void updateSelection() {
		// Clears every swatch first so that only one stays selected.
		for (View view : themeViewsByAccent.values()) {
			view.setSelected(false);
		}

		int accent = Preferences.peek().accent;
		// The stored accent is expected to be one of the eight registered numbers, because the
		// looked-up view is used as is.
		View view = themeViewsByAccent.get(accent);
		view.setSelected(true);

		// There are three outcomes. A supported device disables the swatches, hides the add-on
		// button and shows the unavailable text. Otherwise, an installed add-on package enables
		// the swatches and hides the button, while a missing one disables them and shows the
		// button. In both of those cases the unavailable text is hidden.
		if (CommonHelper.isDeviceSupported()) {
			CollectionUtils.setEnabled(false, themeViewsByAccent.values());
			CollectionUtils.hide(buttonRowView);
			CollectionUtils.show(labelRowView);
		} else {
			if (PackageUtils.isInstalled("com.jalnetor.elmelia.themes")) {
				CollectionUtils.setEnabled(true, themeViewsByAccent.values());
				CollectionUtils.hide(buttonRowView);
			} else {
				CollectionUtils.setEnabled(false, themeViewsByAccent.values());
				CollectionUtils.show(buttonRowView);
			}
			CollectionUtils.hide(labelRowView);
		}

		// The white swatch is visible only under a dark theme. It can still be marked selected
		// while hidden.
		if (ThemeHelper.isDarkTheme()) {
			CollectionUtils.show(whiteThemeView);
		} else {
			CollectionUtils.hide(whiteThemeView);
		}
	}

	/**
	 * Fills both maps together so that each stays the inverse of the other.
	 */
	private void registerTheme(ImageView view, int theme) {
		themeViewsByAccent.put(theme, view);
		accentByView.put(view, theme);
	}

	/**
	 * Set in onCreateView and null until then, like labelRowView and whiteThemeView.
	 */
	private View buttonRowView;

	private View labelRowView;

	private ImageView whiteThemeView;

	private Map<Integer, View> themeViewsByAccent = CollectionUtils.newMap();

	/**
	 * Package-visible reverse map from swatch view to accent number, filled by registerTheme.
	 */
	Map<View, Integer> accentByView = CollectionUtils.newMap();
}
