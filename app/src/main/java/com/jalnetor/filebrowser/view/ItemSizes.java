/*
 * Stores a 50 dp size in pixels after loadSizes; getSize returns 0 before that.
 */
package com.jalnetor.filebrowser.view;

import com.jalnetor.filebrowser.util.ViewUtils;

public class ItemSizes {
    private int[] sizes = new int[3];

    public void loadSizes() {
        sizes[0] = ViewUtils.dpToPixels(50);
    }

    public int getSize() {
        return sizes[0];
    }
}
