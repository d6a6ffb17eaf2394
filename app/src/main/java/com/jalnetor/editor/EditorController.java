/*
 * Wires one editor's helpers together. create builds an EditTextHelper around the given
 * MyEditText, then a TextHistoryHelper on top of it, then a SmileController that uses the same
 * helper plus two smile providers of the given size. The history and smile parts are each given a
 * back-reference to the controller. getService looks publishers up by type on the controller's own
 * bus, and the enabled flag is only stored and read here.
 */
package com.jalnetor.editor;

import com.jalnetor.editor.smiles.ResourceSmileProvider;
import com.jalnetor.editor.smiles.SmileController;
import com.jalnetor.editor.smiles.SmileProvider;
import com.jalnetor.editor.text.EditTextHelper;
import com.jalnetor.editor.text.TextHistoryHelper;
import com.elmelia.ServiceLocator;
import com.jalnetor.commons.events.EventBus;

public class EditorController {

	private boolean enabled;

	/**
	 * Each controller creates its own ServiceLocator, so services registered on one controller's
	 * bus are not seen by another.
	 */
	private EventBus bus = new ServiceLocator();
	private SmileController smileController;
	private TextHistoryHelper historyHelper;
	private EditTextHelper textHelper;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public <T> T getService(Class<T> _klass) {
		return bus.getSyncPublisher(_klass);
	}

	public EventBus getEventBus() {
		return bus;
	}

	public SmileController getSmileController() {
		return smileController;
	}

	public void setSmileController(SmileController _smileController) {
		smileController = _smileController;
	}

	/**
	 * The text helper is built first because both the history helper and the smile controller take
	 * it in their constructors. All back-references are set before the controller is returned.
	 */
	public static EditorController create(MyEditText _editText, int _smileSize) {
		EditorController c = new EditorController();

		EditTextHelper editTextHelper = new EditTextHelper(_editText);
		c.setTextHelper(editTextHelper);

		TextHistoryHelper textHistoryHelper = new TextHistoryHelper(editTextHelper);
		textHistoryHelper.setEditorController(c);
		c.setHistoryHelper(textHistoryHelper);

		// Two separate provider instances are created with the same icon size rather than one
		// shared instance.
		SmileController controller = new SmileController(editTextHelper, createSmileProvider(_smileSize), createSmileProvider(_smileSize));
		controller.setEditorController(c);
		c.setSmileController(controller);

		return c;
	}

	private void setTextHelper(EditTextHelper _textHelper) {
		textHelper = _textHelper;
	}

	private void setHistoryHelper(TextHistoryHelper _historyHelper) {
		historyHelper = _historyHelper;
	}

	private static SmileProvider createSmileProvider(int _iconSize) {
		return new ResourceSmileProvider(_iconSize);
	}

	public TextHistoryHelper getHistoryHelper() {
		return historyHelper;
	}

	public EditTextHelper getTextHelper() {
		return textHelper;
	}

}
