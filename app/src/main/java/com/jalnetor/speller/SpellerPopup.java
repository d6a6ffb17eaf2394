/*
 * Shows a suggestion list when the user taps a misspelled word in an EditText. A touch listener on
 * the editor finds a SuggestionSpan2 under an ACTION_UP, and the span's onClick goes through the
 * shared EventBus back to the listener registered in subscribeEvents, which runs onSpanClick
 * through the host's ui method. showPopup builds a PopupWindow next to the touch point, and
 * picking an item replaces the span's text. Only one popup is held in the popup field, and while
 * it is open the editor's key listener is replaced so Back closes it.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

public class SpellerPopup {
	private SpellCheckController checker;
	private PopupWindow popup;
	private UiHost activity;
	private LayoutInflater inflater;
	private EditText editText;
	private WindowManager windowManager;
	private View itemView;
	private EventBus2 eventBus = new EventBus2();
	private EventBus dispatcher;

	public SpellerPopup(UiHost activity, EditText editor, SpellCheckController checker) {
		this.activity = activity;
		this.editText = editor;
		this.checker = checker;

		inflater = (LayoutInflater) activity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Measured once as a template row: its height sizes the list and its TextView's paint
		// measures the suggestion widths.
		itemView = inflater.inflate(R.layout.speller_suggestions_list_item, null);
		itemView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dispatcher = ServiceLocator.get(EventBus.class);

		setupTouchListener();
		subscribeEvents();
	}

	private int calcListHeight(int itemCount, Drawable bg, int space) {
		// Each row takes its measured height plus space, and the background's minimum height
		// covers the frame; e.g. 3 rows of 40 px with space 2 give 126 plus the frame.
		int listHeight = (space + itemView.getMeasuredHeight()) * (itemCount);
		return listHeight + bg.getMinimumHeight();
	}

	private int calcListWidth(String[] suggestions, Drawable bg, TextPaint paint) {
		int maxTextWidth = maxTextWidth(suggestions, paint);

		return maxTextWidth + bg.getMinimumWidth();
	}

	private int maxTextWidth(String[] array, TextPaint paint) {
		// Starting at -1 means an empty array yields -1.
		int max = -1;
		for (String s : array) {
			int w = (int) paint.measureText(s);
			if (w > max)
				max = w;
		}
		return max;
	}

	// Walks up to the popup's window view and sets the width on its window layout params
	private void setWindowWidth(View v, int width) {
		int depth = 0;

		while (true) {
			v = (View) v.getParent();
			if (v == null)
				throw new RuntimeException("Can't find expected parent view.");

			if (v.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();

				params.width = width;
				// FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it,
				// such as the editor.
				params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

				windowManager.updateViewLayout(v, params);
				return;
			}

			if (++depth > 50)
				throw new RuntimeException("Endless loop check failed");
		}
	}

	private void onSpanClick(final SuggestionSpan2 span, final MotionEvent event) {
		SpellResult suggestion = span.getSuggestion();
		showPopup(span, suggestion, event);
	}

	private void showPopup(final SuggestionSpan2 span, final SpellResult result, final MotionEvent event) {
		// A new tap replaces any open popup, so at most one is shown.
		if (popup != null)
			popup.dismiss();

		final View view = inflater.inflate(R.layout.speller_suggestions, null);

		popup = new PopupWindow(view, 50, 50);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		Drawable background = getActivity().getResources().getDrawable(android.R.drawable.alert_light_frame);
		popup.setBackgroundDrawable(background);

		ListView list = (ListView) view.findViewById(R.id.list);

		SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), result.suggestions);
		list.setAdapter(adapter);

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				replaceWithSuggestion(span, result, index);
			}
		};
		list.setOnItemClickListener(listener);

		// Back closes the popup; the dismiss listener below removes this key listener so Back acts
		// normally afterwards.
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popup.dismiss();
					result = true;
				}

				return result;
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				editText.setOnKeyListener(null);
			}
		});

		float y = event.getY();
		float x = event.getX();
		float rawY = event.getRawY();

		int dx = (int) x;
		// showAsDropDown places the popup under the editor's bottom edge, so subtracting the
		// distance from the touch to that edge lifts it to the touch row; e.g. height 300 and y
		// 100 give dy -200.
		int dy = -1 * (editText.getHeight() - (int) y);
		int screenHeight = getScreenHeight();
		// view is on bottom half of screen?
		if (rawY > (screenHeight / 2)) {
			// yes, so calculate list height and subtract
			dy -= calcListHeight(result.suggestions.length, background, 2);
		} else {
			// no, so put the list below the word (with some tiny margin)
			dy += 10;
		}

		popup.showAsDropDown(editText, dx, dy);

		TextPaint p = ((TextView) itemView.findViewById(R.id.text)).getPaint();
		int width = calcListWidth(result.suggestions, background, p);
		// The width is set only after showAsDropDown, because setWindowWidth needs the popup view
		// to sit under its window view.
		setWindowWidth(view, width);
	}

	private void setupTouchListener() {
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SpellerPopup.this.onEditorTouch((TextView) v, event);
				// Returning false leaves the touch to the editor's own handling as well.
				return false;
			}
		});
	}

	private void subscribeEvents() {
		OnSpanTouchListener listener = new OnSpanTouchListener() {

			@Override
			public void onSpanTouch(View v, final SuggestionSpan2 span, final MotionEvent event) {
				// The click is handed to the host's ui method instead of calling onSpanClick
				// directly.
				SpellerPopup.this.activity.ui(new Runnable() {

					@Override
					public void run() {
						SpellerPopup.this.onSpanClick(span, event);
					}
				});
			}
		};
		// Connects the listener to the shared dispatcher that SuggestionSpan2.onClick dispatches
		// through.
		dispatcher.register(eventBus, listener);
	}

	private int getScreenHeight() {
		return windowManager.getDefaultDisplay().getHeight();
	}

	protected Activity getActivity() {
		// The host's context must be an Activity, or this cast throws.
		return (Activity) activity.getContext();
	}

	protected void onEditorTouch(TextView widget, MotionEvent event) {
		Spannable buffer = widget.getEditableText();
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to text layout coordinates: padding is removed and the
			// scroll offset added, so taps on scrolled text map to the right character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// getLineForVertical clamps to the last line, so this skips taps below the text.
			if (layout.getLineBottom(line) >= y) {
				SuggestionSpan2[] links = buffer.getSpans(off, off, SuggestionSpan2.class);
				if (links.length != 0)
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget, event);
					}
			}
		}
	}

	protected void replaceWithSuggestion(SuggestionSpan2 span, SpellResult result, int index) {
		Editable text = editText.getText();
		// Span bounds are read before the replace changes the text; index is the list row,
		// matching the suggestions order shown by SuggestionAdapter.
		int startPos = text.getSpanStart(span);
		int endPos = text.getSpanEnd(span);
		text.replace(startPos, endPos, result.suggestions[index]);
		text.removeSpan(span);
		popup.dismiss();
	}

	public void refresh() {
		checker.check();
	}
}
