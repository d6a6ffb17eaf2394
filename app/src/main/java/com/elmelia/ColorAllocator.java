/*
 * Hands out partly opaque colors from a fixed palette to named owners, keeping a pool of unused
 * colors and a map from name to color. allocate and assign both call release for the name first,
 * which returns its previous color to the pool, so a name maps to one color at a time. Every
 * public method synchronizes on the instance, so the pool and the map change together.
 */
package com.elmelia;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorAllocator {
    private ArrayList<Integer> freeColors = new ArrayList<Integer>();
    private HashMap<String, Integer> colorsByName = new HashMap<String, Integer>();
    private int[] palette;

    public ColorAllocator(int[] alphaPalette) {
        palette = new int[alphaPalette.length];
        for (int i = 0; i < alphaPalette.length; i++)
            palette[i] = 0xDD000000 | alphaPalette[i];
        for (int color : palette)
            freeColors.add(color);
    }

    public synchronized int allocate(String name) {
        release(name);
        int color;

        if (freeColors.size() != 0) {
            // Takes from the front of the pool, so colors go out first in palette order and then
            // in the order they were released.
            color = freeColors.remove(0);
        } else {
            // With an empty pool the first palette color is handed out again, so several names can
            // hold it at once.
            color = palette[0];
        }

        colorsByName.put(name, color);
        return color;
    }

    public synchronized void assign(String name, int color) {
        release(name);
        colorsByName.put(name, color);
        // The Integer cast selects remove(Object) rather than remove(int index); only the first
        // matching pool entry is taken out.
        freeColors.remove((Integer)color);
    }

    public synchronized int getColor(String name) {
        Integer color = colorsByName.get(name);
        // A name with no color yields 0.
        return color != null ? color : 0;
    }

    public synchronized void release(String name) {
        if (colorsByName.containsKey(name)) {
            int color = colorsByName.remove(name);
            freeColors.add(color);
        }
    }
}
