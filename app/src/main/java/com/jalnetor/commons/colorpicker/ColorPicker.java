/*
 * Builds a two-level color chooser inside a LayoutBuilder container. It first shows a grid of
 * palette swatches, and after a tap, a grid of shades from the chosen palette. A stack of screen
 * entries (PaletteHolder or ColorList) drives the UI. showPalette pushes an entry and goBack pops
 * one, and both redraw root through rebuildView, which clears it and refills it four cells per row
 * with populateRows. Subclasses supply the current color, which marks the selected swatch or
 * shade, and receive each pick through onColorSelected along with its palette. build must run
 * first, since it creates root and palettes and pushes the first screen.
 */
package com.jalnetor.commons.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalnetor.R;
import com.jalnetor.activity.CancelSource;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AvatarDrawables;
import com.jalnetor.pgp.UnexpectedException;

import java.util.List;

public abstract class ColorPicker {

    /**
     * All sizes below are in pixels, converted once from dp in the constructor.
     */
    private Context context;
    private LayoutBuilder root;
    private int largePadding;
    private int hugePadding;
    private int tinyPadding;
    private int smallPadding;
    private int mediumPadding;
    private int buttonSize;
    /**
     * Navigation stack: the last entry is the screen shown. Entries are only PaletteHolder or
     * ColorList objects, and rebuildView rejects anything else.
     */
    private List<Object> items = CommonHelpers.newArrayList();
    /**
     * Stays null until build runs, so getPalette, shiftColor and getNextColor need build to have
     * been called first.
     */
    private List<List<Integer>> palettes;


    public ColorPicker(Context context) {
        tinyPadding = DimensionUtils.dipToPx(4);
        smallPadding = DimensionUtils.dipToPx(8);
        mediumPadding = DimensionUtils.dipToPx(20);
        largePadding = DimensionUtils.dipToPx(32);
        hugePadding = DimensionUtils.dipToPx(48);
        buttonSize = DimensionUtils.dipToPx(56);

        this.context = context;
    }


    /**
     * Read on every rebuild to decide which button starts out selected.
     */
    protected abstract Integer getCurrentColor();


    /**
     * The button image for one shade: a ring in the given color, 2 × mediumPadding wide and high.
     * When the button is selected, a selection icon is layered on top of the ring.
     */
    private Drawable createSwatchDrawable(int color) {
        final int w = mediumPadding;
        final int h = mediumPadding;
        final int d = mediumPadding;

        AvatarDrawables.RingShape shape = new AvatarDrawables.RingShape(color, d) {
            @Override
            protected void onResize(float width, float height) {
                super.onResize(width, height);
            }
        };

        ShapeDrawable indicator = new ShapeDrawable(shape);
        indicator.setIntrinsicWidth(w * 2);
        indicator.setIntrinsicHeight(h * 2);

        Drawable selection = CommonHelpers.getDrawable(getContext(), R.drawable.ic_theme_selection);

        LayerDrawable layerDrawable = new LayerDrawable(CommonHelpers.arrayOf(indicator, selection));

        StateListDrawable d2 = new StateListDrawable();
        d2.addState(new int[]{android.R.attr.state_selected}, layerDrawable);
        // WILD_CARD matches every state, and StateListDrawable uses the first entry that matches.
        // It must therefore come after the selected entry, or the selection layer would never
        // show.
        d2.addState(StateSet.WILD_CARD, indicator);
        return d2;
    }


    /**
     * On Lollipop and newer, the button keeps its default background, tinted with the color, at
     * buttonSize. On older versions the background is replaced by a flat color, with a smaller
     * size plus a margin. Either way the indicator drawable becomes the button image.
     */
    private LayoutBuilder createColorButton(LayoutBuilder viewList, int color, Drawable indicatorDrawable) {
        LayoutBuilder result;
        Context context = viewList.getContext();

        ImageButton button;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button = new ImageButton(context);
            result = LayoutBuilder.addChild(viewList, button).sizeBoth(buttonSize);
            int[][] states = new int[][]{
                    StateSet.WILD_CARD,
            };
            int[] colors = new int[]{
                    color,
            };
            // A single WILD_CARD entry applies the same tint in every state, so pressing or
            // selecting does not change the color.
            button.setBackgroundTintList(new ColorStateList(states, colors));
        } else {
            button = new ImageButton(context);
            result = LayoutBuilder.addChild(viewList, button).sizeBoth(hugePadding).margin(tinyPadding);
            button.setBackgroundColor(color);
        }

        button.setImageDrawable(indicatorDrawable);

        return result;
    }


    private Context getContext() {
        return context;
    }


    /**
     * Fills one grid cell for one data item. populateRows calls it in list order, passing the row
     * that the cell belongs to.
     */
    private interface CellBinder<T> {
        void bindCell(com.jalnetor.reflect.LayoutBuilder viewList, T data);
    }


    public void build(LayoutBuilder viewList) {
        Context context = getContext();
        // Holds root. The outer view fills the parent, while root wraps its content and is
        // centred.
        LinearLayout scrollable = new LinearLayout(context);
        {
            LayoutBuilder scrollable2 = LayoutBuilder.addChild(viewList, scrollable).orientation(LinearLayout.VERTICAL).matchBoth();
            LinearLayout root2 = new LinearLayout(context);
            {
                // root is the container that every later rebuildView clears and refills, so it
                // must be set before the first addEntry.
                this.root = LayoutBuilder.addChild(scrollable2, root2).orientation(LinearLayout.VERTICAL).wrapBoth().layoutGravity(Gravity.CENTER).topMargin(largePadding);
                palettes = ColorPalettes.createPalettes();
                // Pushing the first entry triggers the first render. That entry is also the one
                // goBack never pops.
                addEntry(new PaletteHolder(palettes));
            }
        }
    }


    private void addEntry(Object o) {
        items.add(o);
        refresh();
    }


    /**
     * goBack uses this so the palette grid at the bottom of the stack is never popped.
     */
    private boolean hasSingleItem() {
        return CommonHelpers.sizeOf(items) == 1;
    }


    /**
     * Pops only the top entry, then redraws for the entry beneath it.
     */
    private void clearItems() {
        CommonHelpers.removeLast(items);
        refresh();
    }


    private void refresh() {
        rebuildView();
    }


    /**
     * Sets color, anti-aliasing and style on the caller's paint, then draws a square with its
     * top-left corner at (f, i) and side r. The paint keeps these settings after the call.
     */
    public static void drawSquare(Canvas canvas, Paint paint, int f, int i, int r, int color, boolean isFilled) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (isFilled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        canvas.drawRect(new RectF(f, i, f + r, i + r), paint);
    }


    private <T> void populateRows(LayoutBuilder viewList, int numberOfItemsPerRow, List<T> nexts, CellBinder<T> binder) {
        Context context = viewList.getContext();
        // Clearing first makes every rebuild replace the grid instead of appending to it.
        viewList.getViewGroup().removeAllViews();
        // The first row exists before the loop, so an empty list still leaves one empty row.
        LayoutBuilder activeRow = LayoutBuilder.addChild(viewList, new LinearLayout(context)).wrapBoth();
        {
            int i = 0;
            for (T next : nexts) {
                i++;
                // The counter counts cells in the current row. Example with 4 per row and 6 items:
                // items 1 to 4 fill row one, item 5 pushes the counter to 5, which resets it to 1
                // and starts row two, where items 5 and 6 go.
                if (i > numberOfItemsPerRow) {
                    i = 1;
                    activeRow = LayoutBuilder.addChild(viewList, new LinearLayout(context)).wrapBoth().orientation(LinearLayout.HORIZONTAL);
                }

                binder.bindCell(activeRow, next);
            }
        }
    }


    /**
     * One palette swatch, shown in the palette's color at position 5. Tapping it pushes the
     * palette's shade screen. It starts selected when the current color is anywhere in that
     * palette.
     */
    private void addColorSwatch(final LayoutBuilder viewList, final List<Integer> palette, Integer previousSelection) {
        // The image is createSelectedIndicator, so the swatch shows a ring only while selected.
        LayoutBuilder result = createColorButton(viewList, getDefaultColorIndex(palette), createSelectedIndicator());
        result.onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPalette(viewList, palette);
            }
        });
        if (CommonHelpers.containsItem(palette, previousSelection)) {
            result.getView().setSelected(true);
        }
    }


    /**
     * Returns the color at position 5 of the list, not an index. It colors the palette swatch.
     */
    public int getDefaultColorIndex(List<Integer> nexts) {
        return CommonHelpers.getAt(nexts, 5);
    }


    protected void showPalette(LayoutBuilder viewList, List<Integer> palette) {
        addEntry(new ColorList(palette));
    }


    public static class Selection2 {
        public int index;
    }


    protected abstract void onColorSelected(Integer color, List<Integer> palette);


    /**
     * The callback runs before the redraw, so the rebuilt buttons take their selected state from
     * the getCurrentColor value the subclass now reports.
     */
    private void selectColor(Integer color) {
        // getPalette throws if the color is in no palette, so the picked color must come from
        // createPalettes.
        onColorSelected(color, getPalette(color));
        rebuildView();
    }


    private static class PaletteHolder {
        public List<List<Integer>> palettes;


        public PaletteHolder(List<List<Integer>> palettes) {
            this.palettes = palettes;
        }
    }


    /**
     * Returns true after popping a shade screen, and false at the palette grid, so the caller can
     * let its default back handling run.
     */
    public boolean goBack(CancelSource cancelSource) {
        if (hasSingleItem()) {
            return false;
        } else {
            clearItems();
            return true;
        }
    }


    /**
     * Returns the first palette that contains the color. The lookup is by Integer equality, so
     * colors must match exactly, including the alpha byte.
     */
    public List<Integer> getPalette(Integer currentColor) {
        for (List<Integer> palette : palettes) {
            if (-1 != CommonHelpers.indexOfItem(palette, currentColor)) {
                return palette;
            }
        }

        throw new UnexpectedException(currentColor);
    }


    /**
     * Drops the trailing group of four from 14-color palettes; 10-color palettes come back whole.
     */
    public List<Integer> takeFirstTen(List<Integer> palette) {
        return CommonHelpers.subListSafe(palette, 0, 10);
    }


    private static class ColorList {
        public List<Integer> colors;


        public ColorList(List<Integer> colors) {
            this.colors = colors;
        }
    }


    /**
     * Shows shade buttons for one palette, four per row. Each click selects that shade and reports
     * it through selectColor.
     */
    private void populateColors(LayoutBuilder viewList, List<Integer> palette, final Integer selected) {
        // Holds this grid's button views so a click can clear the others' selected state before
        // marking its own.
        final List<View> buttons = CommonHelpers.newArrayList();

        CellBinder<Integer> binder = new CellBinder<Integer>() {
            @Override
            public void bindCell(com.jalnetor.reflect.LayoutBuilder viewList, final Integer myColor) {
                Drawable colorRingDrawable = createSwatchDrawable(myColor);
                LayoutBuilder thisButton = createColorButton(viewList, myColor, colorRingDrawable);
                thisButton.onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectColor(myColor);
                        CommonHelpers.setSelectedAll(buttons, false);
                        v.setSelected(true);
                    }
                });
                thisButton.backgroundColor(0);
                buttons.add(thisButton.getView());

                // Compares colors with a null-tolerant equality check, so a null current color
                // selects no button.
                if (CommonHelpers.equalsNullable(selected, myColor)) {
                    thisButton.getView().setSelected(true);
                }
            }
        };

        LayoutBuilder redPalette = root;
        // Only a middle slice of the first ten colors, starting at position 1, is offered as
        // buttons.
        List<Integer> nexts = CommonHelpers.subListSafe(palette, 1, 7);
        int numberOfItemsPerRow = 4;

        populateRows(redPalette, numberOfItemsPerRow, nexts, binder);
    }


    /**
     * Redraws root from the stack's top entry, using the current color for the selected state. The
     * palette grid and the shade grid both go through populateRows, which removes the old views
     * first.
     */
    public void rebuildView() {
        Object o = getCurrentItem();
        final Integer selected = getCurrentColor();
        if (o instanceof PaletteHolder) {
            final PaletteHolder palettes = (PaletteHolder) CommonHelpers.cast(o);
            CellBinder<List<Integer>> binder = new CellBinder<List<Integer>>() {
                @Override
                public void bindCell(LayoutBuilder viewList, List<Integer> palette) {
                    addColorSwatch(viewList, palette, selected);
                }
            };
            LayoutBuilder arg = root;
            int numberOfItemsPerRow = 4;
            List<List<Integer>> palettes1 = palettes.palettes;
            populateRows(arg, numberOfItemsPerRow, palettes1, binder);
        } else if (o instanceof ColorList) {
            final ColorList list = (ColorList) CommonHelpers.cast(o);
            List<Integer> palette = takeFirstTen(list.colors);
            populateColors(root, palette, selected);
        } else {
            throw new UnexpectedException(o);
        }
    }


    public Object getCurrentItem() {
        return CommonHelpers.lastOrNull(items);
    }


    public Integer getNextColor(Integer color) {
        return shiftColor(color, 1);
    }


    /**
     * Finds the first palette that contains the color and returns the color at that position plus
     * shift, as CommonHelpers.getAt resolves it. Throws if the color is in no palette.
     */
    public Integer shiftColor(Integer color, int shift) {
        for (List<Integer> palette : palettes) {
            int index = CommonHelpers.indexOfItem(palette, color);
            if (-1 != index) {
                return CommonHelpers.getAt(palette, index + shift);
            }
        }

        throw new UnexpectedException(color);
    }


    /**
     * Selection overlay for palette swatches: a fixed ring, 2 × smallPadding in size, whatever the
     * palette color.
     */
    private Drawable createSelectedIndicator() {
        final int w = smallPadding;
        final int h = smallPadding;
        final int d = smallPadding;

        AvatarDrawables.RingShape shape = new AvatarDrawables.RingShape(0x80ffffff, d) {
            @Override
            protected void onResize(float width, float height) {
                super.onResize(width, height);
            }
        };

        ShapeDrawable indicator = new ShapeDrawable(shape) {
            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
            }


            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                super.setBounds(left, top, right, bottom);
            }
        };
        indicator.setIntrinsicWidth(w * 2);
        indicator.setIntrinsicHeight(h * 2);

        StateListDrawable d2 = new StateListDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                super.setBounds(left, top, right, bottom);
            }
        };
        // Only the selected state has an entry, so an unselected swatch shows no image.
        d2.addState(new int[]{android.R.attr.state_selected}, indicator);
        return d2;
    }


    /**
     * Same paint handling as drawSquare, but (f, i) is the centre and r the radius.
     */
    public static void drawCircle(Canvas canvas, Paint paint, int f, int i, int r, int color, boolean isFilled) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (isFilled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        canvas.drawCircle(f, i, r, paint);
    }


    public static class ColorRowViews {
        EditText editText;
        Button button;
    }
}
