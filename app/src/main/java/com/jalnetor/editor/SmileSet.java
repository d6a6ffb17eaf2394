package com.jalnetor.editor;

import java.util.List;

/**
 * A tab of the smile dialog: its smiles, their selection and the tab's icon.
 */
public class SmileSet {
	public List<SmileItem> smiles;
	public SelectionModel selectionModel;
	public int tabIcon;
}
