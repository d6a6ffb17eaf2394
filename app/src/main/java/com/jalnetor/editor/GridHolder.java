/*
 * Plain holder of one package-visible GridView reference named grid, with no behaviour.
 */
package com.jalnetor.editor;

import android.widget.GridView;

class GridHolder {
	GridView grid;
}
