/*
 * Helpers that load app drawables and derive faded or gray copies. They combine these into
 * StateListDrawables that show the full image when enabled and a half-transparent, wrapped copy in
 * every other state. Drawables are loaded from the Context that ServiceLocator supplies.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.drawable.WrappingDrawable;

public class Drawables {
    public static Drawable wrapDrawable(Drawable drawable) {
        return new WrappingDrawable(drawable);
    }

    /**
     * Saturation 0 turns every color gray. The filter is set on d itself, which is also returned.
     */
    public static Drawable toGrayscale(Drawable d) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(f);
        return d;
    }

    public static Drawable createStateDrawable(int drawableId) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable normal = getAppDrawable(drawableId);
        // Loaded a second time and mutated so the alpha change does not reach the normal copy.
        // Drawables from the same resource share state until mutate is called.
        Drawable disabled = getAppDrawable(drawableId);
        disabled = withHalfAlpha(disabled.mutate());

        disabled = wrapDrawable(disabled);

        // The wildcard entry must stay last: StateListDrawable uses the first matching entry, and
        // a wildcard matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        stateListDrawable.addState(StateSet.WILD_CARD, disabled);

        return stateListDrawable;
    }

    public static Drawable createStateDrawable(Drawable enabled) {
        Drawable disabled = copyDrawable(enabled);
        disabled = withHalfAlpha(disabled);
        disabled = wrapDrawable(disabled);

        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_enabled}, enabled);
        d.addState(StateSet.WILD_CARD, disabled);

        return d;
    }

    /**
     * Needs a drawable whose getConstantState is non-null. mutate gives the copy its own state, so
     * alpha changes stay off the original.
     */
    public static Drawable copyDrawable(Drawable enabled) {
        return enabled.getConstantState().newDrawable().mutate();
    }

    public static Drawable getAppDrawable(int drawableId) {
        Context context = getContext();
        return context.getResources().getDrawable(drawableId);
    }

    private static Context getContext() {
        return ServiceLocator.get(Context.class);
    }

    /**
     * 127 out of the 0–255 alpha range, about half opacity.
     */
    public static Drawable withHalfAlpha(Drawable mutate) {
        return setAlpha(mutate, 127);
    }

    public static Drawable setAlpha(Drawable mutate, int halfAlpha) {
        mutate.setAlpha(halfAlpha);
        return mutate;
    }
}
