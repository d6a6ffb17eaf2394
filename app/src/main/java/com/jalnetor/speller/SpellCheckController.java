/*
 * Runs a spell check over an EditText. check clears earlier SuggestionSpan2 marks, shows the
 * progress bar and fetches results on a background thread. It then posts back to the UI thread
 * through activity.ui, where highlightResults marks each reported range or showError reports the
 * failure. Both paths hide the progress bar, and fetchSuggestions can be overridden to supply
 * results another way.
 */
package com.jalnetor.speller;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalnetor.R;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.LabelProvider;

import java.util.List;

public class SpellCheckController {

	private ProgressBar progressBar;
	private EditText editText;
	private UiHost activity;

	public SpellCheckController(UiHost activity, EditText editText, ProgressBar progressBar) {
		this.activity = activity;
		this.editText = editText;
		this.progressBar = progressBar;
	}

	private String getString(int id) {
		return ServiceLocator.getService(LabelProvider.class).getLabel(id);
	}

	private void showMessage(UiHost activity, String text) {
		DialogUtils.showError(activity.getContext(), text);
	}

	private void showError(Exception e) {
		Track.it(e);
		hideProgress();

		// The localized cant_spell_check text comes first, then the exception's message, separated
		// by a space.
		String message = String.format("%s %s", getCantSpellCheckMessage(), ExceptionUtils2.getMessage(e));
		showMessage(activity, message);
	}

	private void highlightResults(List<SpellResult> result) {
		hideProgress();

		// An empty result shows a success toast; the span loop then does nothing, but focus is
		// still requested.
		if (result.size() == 0) {
			ToastHelper.showShortToast(getString(R.string.success));
		}

		Editable text = editText.getText();
		int textLength = text.length();

		for (SpellResult spellResult : result) {
			SuggestionSpan2 span = new SuggestionSpan2(spellResult);

			int offset = spellResult.offset;
			int end = offset + spellResult.length;

			// The text can change while the request runs, so a range ending past the current
			// length stops the loop and skips every later result; e.g. offset 8 and length 4
			// against 10 chars give end 12.
			if (end > textLength) {
				break;
			}

			SpanUtils.setSpan(text, span, offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		editText.requestFocus();
	}

	private String getCantSpellCheckMessage() {
		return getString(R.string.cant_spell_check);
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private String getLanguage() {
		return SpellSettings.load().language;
	}

	protected List<SpellResult> fetchSuggestions(Context context, String text, String language) throws Exception {
		return SpellerClient.checkSpellingInLanguage(context, text, language);
	}

	public void check() {
		Editable text = editText.getText();

		// Old marks are removed first so that repeated checks do not stack spans.
		SuggestionSpan2[] spans = text.getSpans(0, text.length(), SuggestionSpan2.class);
		for (SuggestionSpan2 span : spans) {
			text.removeSpan(span);
		}

		// Text and language are read here on the calling thread, before the worker starts.
		final String plainText = text.toString();
		final String language = getLanguage();

		showProgress();

		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					final List<SpellResult> result = fetchSuggestions(activity.getContext(), plainText, language);
					activity.ui(new Runnable() {
						@Override
						public void run() {
							highlightResults(result);
						}
					});
				} catch (final Exception e) {
					activity.ui(new Runnable() {
						@Override
						public void run() {
							showError(e);
						}
					});
				}
			}
		});
	}
}
