/*
 * Plain holder of one package-visible GridView reference, grid, with no behaviour.
 */
package com.jalnetor.editor;

import android.widget.GridView;

class FontSizeGridHolder {
	GridView grid;
}
