/*
 * Builds and drives a style editor for a list: a row of four section buttons (font size, divider,
 * new-item highlight, checkbox position) sits under a content row that is cleared and rebuilt for
 * whichever section is picked. initialize must run first, because it stores the activity and
 * context, seeds every style value and builds the panel. Each control writes one field and then
 * calls refreshView, whose onRefresh hook is empty here so that a subclass can redraw; the getters
 * read the values back. The colour picker is a separate activity, so the host must forward its
 * result to onActivityResult.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import org.openintents.colorpicker.ColorPickerActivity;
import com.jalnetor.pgp.UnexpectedException;

public class StyleBar {

	/**
	 * Bounds of fontSize. The font-size buttons disable themselves when the value equals one of
	 * these, which keeps it within 0..4 as long as it starts there.
	 */
	public static final int FONT_SIZE_MIN = 0;
	public static final int FONT_SIZE_MAX = 4;

	/**
	 * Divider styles. updateDividerIcons accepts only these four values and throws on any other.
	 */
	public static final int STYLE_NONE = 0;
	public static final int STYLE_THIN = 1;
	public static final int STYLE_NORMAL = 2;
	public static final int STYLE_BOLD = 3;
	
	/**
	 * Values stored in checkboxPosition; buildCheckboxSection pairs them with its left and right
	 * buttons.
	 */
	public static final int CHECKBOX_LEFT = 1;
	public static final int CHECKBOX_RIGHT = 2;

	/**
	 * Bold modes, stored in boldMode by the bold popup.
	 */
	public static final int STYLE_GROUP_SUBJECT = 0;
	public static final int STYLE_GROUP_SENDER = 1;
	public static final int STYLE_GROUP_ALL = 2;
	public static final int STYLE_GROUP_REMOVE = 3;

	private Activity activity;
	private Context context;

	/**
	 * Pixel sizes are computed once, when the instance is created; titleHeight is also the height
	 * of both rows.
	 */
	private int titleHeight = DimensionUtils.dipToPx(48);
	private TextView titleView;

	private int padding = DimensionUtils.dipToPx(8);
	private int iconSize = DimensionUtils.dipToPx(64);

	/**
	 * Current style state, seeded by initialize and then changed only by the panel's controls or
	 * by onActivityResult.
	 */
	private int subjectColor;
	private int fontSize;
	private int checkboxPosition;
	private int dividerStyle;
	private int boldMode;
	private boolean highlightNew;

	/**
	 * initialize overwrites these defaults; fontSize, dividerStyle and subjectColor stay 0 until
	 * then.
	 */
	public StyleBar() {
		highlightNew = false;
		boldMode = STYLE_GROUP_SUBJECT;
		checkboxPosition = CHECKBOX_LEFT;
	}

	/**
	 * Adds an image button that takes an equal share of the row (weight 1). Every button after the
	 * first gets a one-pixel vertical divider in front of it, so n buttons give n minus 1
	 * dividers.
	 */
	private View createIconButton(LayoutBuilder panel, int icon, int dividerColor) {
		final Context context = panel.getContext();

		if (panel.getChildCount() != 0) {
			addVerticalDivider(panel, dividerColor);
		}

		return LayoutBuilder.addChild(panel, new ImageView(context)).matchBothExact().weight(1).imageResource(icon).scaleType(ImageView.ScaleType.CENTER).
				backgroundResource(R.drawable.simple_clickable).getView();
	}

	/**
	 * Builds a square cell, iconSize on each side, holding a centred icon with an upper-cased
	 * caption pinned to its bottom edge; the returned frame is the clickable view.
	 */
	private View createLabeledButton(LayoutBuilder panel, int icon, String text) {
		Context context = panel.getContext();
		LayoutBuilder frame = LayoutBuilder.addChild(panel, new RelativeLayout(context)).setWidth(iconSize).setHeight(iconSize).
				backgroundResource(R.drawable.simple_clickable);
		LayoutBuilder.addChild(frame, new ImageView(context)).matchBothExact().imageResource(icon).scaleType(ImageView.ScaleType.CENTER);
		LayoutBuilder.addChild(frame, new TextView(context)).matchWidthWrapHeightExact().addSingleRule(RelativeLayout.ALIGN_PARENT_BOTTOM).
				textSizePx(DimensionUtils.dipToPx(8)).gravity(Gravity.CENTER).text(CommonHelpers.toUpperCase(text)).
				paddingBottom(DimensionUtils.dipToPx(6)).textColorRes(0xffeeeeee);
		return frame.getView();
	}

	/**
	 * Shows a 2 by 2 popup below the anchor for choosing the bold mode, with subject and sender on
	 * the top row and all and remove on the bottom row.
	 */
	private void showBoldPopup(View anchor) {
		Context context = anchor.getContext();

		LayoutBuilder panel = LayoutBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.VERTICAL);
		LayoutBuilder topPanel = LayoutBuilder.addChild(panel, new LinearLayout(context)).orientation(LinearLayout.HORIZONTAL).
				setWidth(iconSize * 2).setHeight(iconSize);
		LayoutBuilder bottomPanel = LayoutBuilder.addChild(panel, new LinearLayout(context)).orientation(LinearLayout.HORIZONTAL).
				setWidth(iconSize * 2).setHeight(iconSize);

		View subjectItem = createLabeledButton(topPanel, R.drawable.ic_style_new_bold_subject, Strings.boldSubjectLabel());
		View senderItem = createLabeledButton(topPanel, R.drawable.ic_style_new_bold_sender, Strings.boldSenderLabel());
		View allItem = createLabeledButton(bottomPanel, R.drawable.ic_style_new_bold_all, Strings.boldAllLabel());
		View removeItem = createLabeledButton(bottomPanel, R.drawable.ic_style_new_bold_remove, Strings.boldRemoveLabel());
		final View[] views = new View[] { subjectItem, senderItem, allItem, removeItem };

		// Each row links a view to a mode. A click looks up column 0 to get column 1, and the
		// highlight looks up column 1 to get column 0. For example, clicking subjectItem stores
		// STYLE_GROUP_SENDER (1), and looking up 1 selects subjectItem again.
		final Object[][] pairs = new Object[][] { { senderItem, STYLE_GROUP_REMOVE }, { subjectItem, STYLE_GROUP_SENDER },
				{ allItem, STYLE_GROUP_ALL }, { removeItem, STYLE_GROUP_SUBJECT } };

		for (View view : views) {
			// A new drawable is made for every view.
			applyBackground(view, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boldMode = (Integer) findPaired(pairs, 0, v, 1);
				refreshView();
				selectOnly(views, (View) findPaired(pairs, 1, boldMode, 0));
			}
		};

		CommonHelpers.setClickListenerAll(listener, views);

		View view = panel.getView();
		// Highlights the view paired with the mode that is current when the popup opens.
		selectOnly(views, (View) findPaired(pairs, 1, boldMode, 0));

		PopupWindow window = new PopupWindow(context);
		Drawable background = getResources().getDrawable(R.drawable.dialog_full_holo_dark);
		window.setBackgroundDrawable(background);
		Rect padding = new Rect();
		background.getPadding(padding);

		// Sizes the window to the 2 by 2 grid plus the background's padding; if iconSize were 128
		// px with 10 px padding on each side, the width would be 256 + 20 = 276 px.
		int width = iconSize * 2 + padding.left + padding.right;
		int height = iconSize * 2 + padding.top + padding.bottom;
		window.setContentView(view);
		window.setWidth(width);
		window.setHeight(height);
		// Being focusable and outside-touchable, with a background set, lets a tap outside the
		// popup dismiss it.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		window.showAsDropDown(anchor);
	}

	/**
	 * Picks the icon from the view's current enabled state, so it has to be called after
	 * setEnabled.
	 */
	private void setEnabledIcon(View view, int enabledSource, int disabledSource) {
		if (view.isEnabled()) {
			((ImageView) view).setImageResource(enabledSource);
		} else {
			((ImageView) view).setImageResource(disabledSource);
		}
	}

	private void applyBackground(View view, Drawable simpleSelectableDrawable) {
		view.setBackgroundDrawable(simpleSelectableDrawable);
	}

	/**
	 * decrease is disabled at FONT_SIZE_MAX and increase at FONT_SIZE_MIN, which matches the click
	 * handler, where decrease adds 1 and increase subtracts 1. From 3, one decrease click gives 4
	 * and disables decrease.
	 */
	private void updateFontSizeButtons(View decrease, View increase) {
		decrease.setEnabled(fontSize == FONT_SIZE_MAX ? false : true);
		increase.setEnabled(fontSize == FONT_SIZE_MIN ? false : true);

		setEnabledIcon(decrease, R.drawable.ic_style_fontsize_decrease, R.drawable.ic_style_fontsize_decrease_disabled);
		setEnabledIcon(increase, R.drawable.ic_style_fontsize_increase, R.drawable.ic_style_fontsize_increase_disabled);
	}

	/**
	 * Only the highlight view changes, and its icon follows highlightNew.
	 */
	private void updateHighlightIcon(View bold, View highlight, View color) {
		if (highlightNew) {
			((ImageView) highlight).setImageResource(R.drawable.ic_style_new_highlight_on);
		} else {
			((ImageView) highlight).setImageResource(R.drawable.ic_style_new_highlight_off);
		}
	}

	/**
	 * Maps dividerStyle to its button and selects only that button; a value outside
	 * STYLE_NONE..STYLE_BOLD throws UnexpectedException.
	 */
	private void updateDividerIcons(View none, View thin, View normal, View bold) {
		View activeView;
		if (dividerStyle == STYLE_NONE) {
			activeView = none;
		} else if (dividerStyle == STYLE_THIN) {
			activeView = thin;
		} else if (dividerStyle == STYLE_NORMAL) {
			activeView = normal;
		} else if (dividerStyle == STYLE_BOLD) {
			activeView = bold;
		} else {
			throw new UnexpectedException();
		}

		View[] views = new View[] { none, thin, normal, bold };
		selectOnly(views, activeView);
	}

	/**
	 * Lays out, from top to bottom, the title, a one-pixel line, the section content row and the
	 * buttons row. row is created before buttonsRow so that the content sits above the buttons.
	 */
	private void buildPanel(LayoutBuilder panel) {
		Context context = this.context;

		// -1 is the platform's MATCH_PARENT value.
		titleView = (TextView) LayoutBuilder.addChild(panel, new TextView(context)).setWidth(-1).setHeight(titleHeight).
				backgroundColor(0xff333333).gravity(Gravity.CENTER).textStyle(Typeface.BOLD).textColorRes(0xffffffff).getView();

		LayoutBuilder.addChild(panel, new LinearLayout(context)).setWidth(-1).setHeight(1).backgroundColor(0xff292929);
		final LayoutBuilder row = createRow(panel, 0xff333333);
		LayoutBuilder buttonsRow = createRow(panel, 0xff555555);

		final View fontsizeButton = createIconButton(buttonsRow, R.drawable.ic_style_fontsize, 0xff333333);
		final View dividerButton = createIconButton(buttonsRow, R.drawable.ic_style_divider, 0xff333333);
		final View newButton = createIconButton(buttonsRow, R.drawable.ic_style_new, 0xff333333);
		final View checkboxesButton = createIconButton(buttonsRow, R.drawable.ic_style_checkbox, 0xff333333);

		final View[] buttonViews = CommonHelpers.arrayOf(fontsizeButton, dividerButton, newButton, checkboxesButton);
		for (View view : buttonViews) {
			// Every section button gets its own panel background.
			CommonHelpers.setBackgroundCompat(view, createPanelBackground());
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelected(v);
			}

			// Clearing first removes the previous section's views along with their listeners, so
			// each section builder starts from an empty row.
			private void onSelected(View button) {
				clearPanel(row);

				selectOnly(buttonViews, button);

				if (button == fontsizeButton) {
					buildFontSizeSection(row);
				} else if (button == dividerButton) {
					buildDividerSection(row);
				} else if (button == newButton) {
					buildHighlightSection(row);
				} else if (button == checkboxesButton) {
					buildCheckboxSection(row);
				} else {
					throw new UnexpectedException();
				}
			}
		};

		CommonHelpers.setClickListenerAll(listener, buttonViews);

		// Opens the font-size section at start-up, which also sets the title.
		listener.onClick(fontsizeButton);
	}

	private void setTitle(String text) {
		titleView.setText(CommonHelpers.toUpperCase(text));
	}

	public static void selectOnly(View[] views, View activeView) {
		AppHelper.selectOnly(views, activeView);
	}

	/**
	 * Works like createIconButton, but the icon sits inside a padded LinearLayout frame on a
	 * rounded light background. The frame is returned and its only child is the image, which
	 * showBoldMenu relies on when it anchors the popup.
	 */
	private View createIconItem(LayoutBuilder panel, int icon, int dividerColor) {
		Context context = panel.getContext();

		if (panel.getChildCount() != 0) {
			addVerticalDivider(panel, dividerColor);
		}

		LayoutBuilder frame = LayoutBuilder.addChild(panel, new LinearLayout(context)).matchBothExact().weight(1).gravity(Gravity.CENTER).
				paddingAll(DimensionUtils.dipToPx(6)).backgroundResource(R.drawable.simple_clickable);
		Drawable background = AvatarDrawables.paddedRoundedDrawable(0xffd6d6d6);
		LayoutBuilder.addChild(frame, new ImageView(context)).wrapContent().imageResource(icon).scaleType(ImageView.ScaleType.CENTER).background(background).getView();
		return frame.getView();
	}

	/**
	 * A full-width horizontal row, titleHeight tall, in the given colour.
	 */
	private LayoutBuilder createRow(LayoutBuilder panel, int backgroundColor) {
		Context context = panel.getContext();
		final LayoutBuilder row = LayoutBuilder.addChild(panel, new LinearLayout(context));
		row.setWidth(-1);
		row.setHeight(titleHeight);
		row.backgroundColor(backgroundColor);
		row.orientation(LinearLayout.HORIZONTAL);
		return row;
	}

	/**
	 * Scans the rows and returns column columnOut of the first row whose columnIn entry is the
	 * same object as valueIn, or null when none matches. The test is by reference: views match
	 * themselves, and small autoboxed int codes come from the Integer cache for -128..127, so a
	 * boxed 1 matches a boxed 1. If a caller unboxes a null result into an int, it throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T findPaired(Object[][] pairs, int columnIn, Object valueIn, int columnOut) {
		for (Object[] pair : pairs) {
			Object object = pair[columnIn];
			if (object != valueIn) {
				continue;
			}
			Object result = pair[columnOut];
			return (T) result;
		}

		return null;
	}

	private void clearPanel(LayoutBuilder panel) {
		ViewGroup group = panel.getViewGroup();
		group.removeAllViews();
	}

	/**
	 * Builds the two-button font-size row and keeps the buttons' enabled state in step after every
	 * change.
	 */
	private void buildFontSizeSection(LayoutBuilder panel) {
		setTitle(Strings.fontSizeTitle());

		final View minusButton = createIconButton(panel, R.drawable.ic_style_fontsize_decrease, 0xff555555);
		final View plusButton = createIconButton(panel, R.drawable.ic_style_fontsize_increase, 0xff555555);

		updateFontSizeButtons(minusButton, plusButton);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == minusButton) {

					// The minus button raises fontSize by one and the plus button lowers it.
					applyFontSize(fontSize + 1, minusButton, plusButton);

				} else if (v == plusButton) {

					applyFontSize(fontSize - 1, minusButton, plusButton);

				} else {
					throw new UnexpectedException();
				}
			}

			private void applyFontSize(int size, View minusButton, View plusButton) {
				fontSize = size;
				refreshView();
				updateFontSizeButtons(minusButton, plusButton);
			}
		};
		CommonHelpers.setClickListenerAll(listener, minusButton, plusButton);
	}

	/**
	 * Builds four divider-style buttons with transparent separators and highlights the current
	 * style before any click.
	 */
	private void buildDividerSection(LayoutBuilder panel) {
		setTitle(Strings.dividerTitle());

		final View removeButton = createIconButton(panel, R.drawable.ic_style_divider_remove, 0x00000000);
		final View thinButton = createIconButton(panel, R.drawable.ic_style_divider_thin, 0x00000000);
		final View normalButton = createIconButton(panel, R.drawable.ic_style_divider_normal, 0x00000000);
		final View boldButton = createIconButton(panel, R.drawable.ic_style_divider_bold, 0x00000000);
		View[] buttons = new View[] { removeButton, thinButton, normalButton, boldButton };
		for (View button : buttons) {
			applyBackground(button, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
		}

		// Throws here if initialize was given a divider style outside 0..3.
		updateDividerIcons(removeButton, thinButton, normalButton, boldButton);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v == removeButton) {
					selectStyle(STYLE_NONE);
				} else if (v == thinButton) {
					selectStyle(STYLE_THIN);
				} else if (v == normalButton) {
					selectStyle(STYLE_NORMAL);
				} else if (v == boldButton) {
					selectStyle(STYLE_BOLD);
				} else {
					throw new UnexpectedException();
				}

				updateDividerIcons(removeButton, thinButton, normalButton, boldButton);
			}

			private void selectStyle(int style) {
				dividerStyle = style;
				refreshView();
			}
		};
		CommonHelpers.setClickListenerAll(listener, removeButton, thinButton, normalButton, boldButton);
	}

	/**
	 * The bold control is made with createIconItem, unlike the other two, so it is a frame wrapped
	 * around the image.
	 */
	private void buildHighlightSection(LayoutBuilder panel) {
		setTitle(Strings.highlightTitle());

		final View boldButton = createIconItem(panel, R.drawable.ic_style_new_bold_all, 0xff555555);
		final View highlightButton = createIconButton(panel, R.drawable.ic_style_new_highlight_on, 0xff555555);
		final View colorButton = createIconButton(panel, R.drawable.ic_style_new_color, 0xff555555);

		updateHighlightIcon(boldButton, highlightButton, colorButton);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v == boldButton) {
					showBoldMenu();
				} else if (v == highlightButton) {
					toggleHighlight();
				} else if (v == colorButton) {
					pickColor();
				} else {
					throw new UnexpectedException();
				}

				// Runs after every branch; when the colour picker is chosen, the new colour only
				// arrives later, through onActivityResult.
				updateHighlightIcon(boldButton, highlightButton, colorButton);
			}

			private void pickColor() {
				openColorPicker();
			}

			private void toggleHighlight() {
				highlightNew = !highlightNew;
				refreshView();
			}

			private void showBoldMenu() {
				// Anchors the popup on the image inside the frame (child 0) rather than on the
				// frame.
				ImageView view = (ImageView) ((ViewGroup) boldButton).getChildAt(0);
				showBoldPopup(view);
			}
		};
		CommonHelpers.setClickListenerAll(listener, boldButton, highlightButton, colorButton);
	}

	/**
	 * Pairs the left and right buttons with CHECKBOX_LEFT and CHECKBOX_RIGHT through findPaired,
	 * the same pattern as the bold popup but with a direct mapping.
	 */
	private void buildCheckboxSection(LayoutBuilder panel) {
		setTitle(Strings.checkboxTitle());

		final View leftButton = createIconButton(panel, R.drawable.ic_style_checkbox_position_left, 0xff555555);
		final View rightButton = createIconButton(panel, R.drawable.ic_style_checkbox_position_right, 0xff555555);

		final Object[][] pairs = new Object[][] { { leftButton, CHECKBOX_LEFT }, { rightButton, CHECKBOX_RIGHT } };
		final View[] views = CommonHelpers.arrayOf(leftButton, rightButton);
		for (View view : views) {
			applyBackground(view, AvatarDrawables.solidSelectableDrawable(Color.argb(50, 255, 255, 255)));
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxPosition = (Integer) findPaired(pairs, 0, v, 1);
				refreshView();
				selectOnly(views, (View) findPaired(pairs, 1, checkboxPosition, 0));
			}
		};

		CommonHelpers.setClickListenerAll(listener, views);

		// Highlights the stored position when the section opens; a value other than 1 or 2 finds
		// no pair and passes null.
		selectOnly(views, (View) findPaired(pairs, 1, checkboxPosition, 0));
	}

	public static Drawable createPanelBackground() {
		return AvatarDrawables.bottomBarStateDrawable(0xffffffff, DimensionUtils.dipToPx(6), 0, DimensionUtils.dipToPx(16));
	}

	private Resources getResources() {
		return context.getResources();
	}

	private void refreshView() {
		onRefresh();
	}

	/**
	 * Hook called after every style change; it is empty here, and a subclass overrides it to
	 * redraw.
	 */
	protected void onRefresh() {
	}

	/**
	 * Request code 17 is the one openColorPicker uses, and the picked colour comes back under the
	 * same extra key, with white used if the extra is missing. Other request codes and cancelled
	 * results leave subjectColor unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {

			subjectColor = data.getIntExtra("org.openintents.extra.COLOR", Color.WHITE);

			refreshView();
		}
	}

	/**
	 * Sends the current colour, plus the saved preference colour as the default. The result
	 * returns through onActivityResult with code 17, which the host activity must forward.
	 */
	private void openColorPicker() {
		Intent picker = new Intent(context, ColorPickerActivity.class);
		picker.putExtra("org.openintents.extra.COLOR", subjectColor);
		picker.putExtra("defaultColor", getDefaultColor());
		activity.startActivityForResult(picker, 17);
	}

	private int getDefaultColor() {
		return new Preferences().subjectColor;
	}

	/**
	 * Must be called before any other instance method, because it sets activity and context, which
	 * buildPanel, getResources and openColorPicker use. It then builds the panel from the values
	 * passed in. _dividerStyle must be 0..3 for the divider section to open, and _checkboxPosition
	 * should be 1 or 2.
	 */
	public void initialize(Activity _activity, LayoutBuilder panel, int _fontSize, int _dividerStyle, boolean _highlightNew,
			int _boldMode, int _checkboxPosition, int _subjectColor) {
		activity = _activity;
		context = panel.getContext();

		fontSize = _fontSize;
		dividerStyle = _dividerStyle;
		highlightNew = _highlightNew;
		boldMode = _boldMode;
		checkboxPosition = _checkboxPosition;
		subjectColor = _subjectColor;

		buildPanel(panel);
	}

	/**
	 * The getters return the edited values so the caller can save them.
	 */
	public int getFontSize() {
		return fontSize;
	}

	public int getDividerStyle() {
		return dividerStyle;
	}

	public boolean isHighlightNew() {
		return highlightNew;
	}

	public int getSubjectColor() {
		return subjectColor;
	}

	public int getBoldMode() {
		return boldMode;
	}

	public int getCheckboxPosition() {
		return checkboxPosition;
	}

	/**
	 * One pixel wide and as tall as the parent, inset at top and bottom by padding (8 dp).
	 */
	private void addVerticalDivider(LayoutBuilder panel, int dividerColor) {
		Context context = panel.getContext();
		LayoutBuilder divider = LayoutBuilder.addChild(panel, new LinearLayout(context));
		divider.setWidth(1);
		divider.setHeight(-1);
		divider.topMargin(padding).bottomMargin(padding);
		divider.backgroundColor(dividerColor);
	}

}
