/*
 * Edits an account signature in a themed dialog. The dialog holds a rich-text editor with a
 * formatting toolbar, a Templates button that loads one of the account's stored signatures, and a
 * Manage button that opens the account's URL. rawMode tracks whether the text is plain, and the
 * toolbar is hidden while it is set. OK passes the editor text and rawMode to onSave, which is
 * empty here, so a subclass supplies the saving. show must be called first because it creates the
 * editor, toolbar and dialog that the other methods use.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnetor.commons.DialogHelper;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.MyEditText2;
import com.jalnetor.editor.UriResolver;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.R;
import com.elmelia.R_;
import com.elmelia.Strings;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;

import java.util.List;

public class SignatureEditorDialog {

	private boolean rawMode;
	private AlertDialog dialog;
	private MyEditText editor;
	private String accountEmail;
	private Activity activity;
	private View toolbar;

	/**
	 * Passed to the editor setup, so each URI the editor resolves is replaced by a temporary copy
	 * made by AppHelper.copyToTempUri.
	 */
	private UriResolver uriResolver = new UriResolver() {
		@Override
		protected Uri resolve(Uri uri) {
			return AppHelper.copyToTempUri(uri);
		}
	};

	/**
	 * This is the positive button's only handler, because show replaces the default one; the
	 * dialog closes only through the dismiss here.
	 */
	protected void onOk() {
		CharSequence text = editor.getText();

		onSave(text, rawMode);
		dialog.dismiss();
	}

	protected void onSave(CharSequence text, boolean rawMode) {
	}

	private void openSignatureManager() {
		AccountRecord account = AppHelper.getSettingsModel().getAccount(accountEmail);
		UrlOpener opener = CommonHelpers.getService(UrlOpener.class);
		opener.onOpenUrl(activity, account.url);
	}

	/**
	 * Depends on show having created toolbar; raw text mode hides it completely (GONE), so it
	 * takes no space.
	 */
	private void updateToolbarVisibility() {
		int state = rawMode ? View.GONE : View.VISIBLE;
		toolbar.setVisibility(state);
	}

	public void show(String accountEmail, Activity activity, CharSequence text, boolean isRawTextMode) {
		this.accountEmail = accountEmail;
		this.activity = activity;
		this.rawMode = isRawTextMode;

		// Every view and the builder use this MyTheme_Black wrapper, so the dialog is styled by
		// that theme rather than by the activity's theme.
		ContextThemeWrapper c = new ContextThemeWrapper(activity, R.style.MyTheme_Black);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);

		LayoutBuilder root = LayoutBuilder.wrap(new LinearLayout(c)).paddingAll(DimensionUtils.dipToPx(8)).orientation(LinearLayout.VERTICAL);
		View rootView = root.getView();

		LayoutBuilder group = LayoutBuilder.addChild(root, new ScrollView(c)).matchBoth();
		group = LayoutBuilder.addChild(group, new LinearLayout(c)).orientation(LinearLayout.VERTICAL).matchWidthWrapHeight();

		// A fixed light-grey background and black text are set directly, so the editor looks the
		// same whatever the theme.
		editor = (MyEditText) LayoutBuilder.addChild(group, new MyEditText2(c)).matchWidthWrapHeight().text(text).hint(Strings.signatureHint()).topMargin(AppHelper.GAP_LARGE).bottomMargin(AppHelper.GAP_MEDIUM).paddingAll(AppHelper.GAP_SMALL).backgroundColor(0xFFF4F4F4).textColorRes(0xFF000000).getView();

		toolbar = CommonHelpers.getLayoutInflater(c).inflate(R_.layout.editor_toolbar_2, null);
		LayoutBuilder.addChild(group, toolbar).matchWidthWrapHeight().bottomMargin(AppHelper.GAP_SMALL);

		LayoutBuilder buttonPanel = LayoutBuilder.addChild(group, new LinearLayout(c)).matchWidthWrapHeight().orientation(LinearLayout.HORIZONTAL);

		LayoutBuilder.addChild(buttonPanel, new AppCompatButton(c)).wrapBoth().text(Strings.get("Templates")).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTemplates();
			}
		});

		LayoutBuilder.addChild(buttonPanel, new AppCompatButton(c)).wrapBoth().text(Strings.get("Manage")).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSignatureManager();
			}
		});

		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		dialog = builder.create();
		dialog.setView(rootView, 0, 0, 0, 0);
		dialog.show();

		// The positive button exists only after show; replacing its listener keeps the dialog open
		// until onOk dismisses it.
		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(@SuppressWarnings("UnusedParameters") View v) {
				onOk();
			}
		});

		DialogHelper dialogHelper = DialogHelper.of(dialog);
		// Runs after the dialog is shown and the editor holds the initial text, connecting the
		// editor with the dialog, the URI resolver and the activity.
		ComposeEditorHelper.setup(uriResolver, editor, dialogHelper, this.activity);
		AppHelper.prepareSpannable(editor.getText());

		updateToolbarVisibility();
	}

	protected void showTemplates() {
		final List<AccountSignatureRow> signatures = AppHelper.getSignatures(accountEmail);
		List<CharSequence> items = CommonHelpers.newArrayList();
		for (AccountSignatureRow signature : signatures) {
			// A null conversion is listed as an empty string, so item indices stay aligned with
			// signatures, which the click handler indexes by which.
			Spannable spannable = HtmlUtils.toSpannable(signature.signatureHtml, editor);

			if (spannable != null) {
				items.add(spannable);
			} else {
				items.add("");
			}
		}

		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountSignatureRow signature = signatures.get(which);
				// Picking a template also switches the mode: a raw template is inserted as its
				// stored text unchanged, any other is converted to styled text, and the toolbar
				// visibility follows the new mode.
				rawMode = signature.isRawTextMode;
				updateToolbarVisibility();

				CharSequence text = signature.isRawTextMode ? signature.signatureHtml : HtmlUtils.toSpannable(signature.signatureHtml, editor);
				editor.setText(text);
				dialog.dismiss();
			}
		};

		AppHelper.showChoiceDialog(activity, items, onClick);
	}

}
