/*
 * Shows an AlertDialog for editing a link with an optional title and an optional image, and passes
 * the result to the subclass's onSubmit. show builds the layout in code and prefills the URL, the
 * title and any image from an ImageSpan. It registers on the activity's result bus, so an image
 * chosen with picker request 41 comes back through onImagePicked. The Open button is enabled only
 * while AppHelper.extractUrl finds a URL in the field. When an image is set, the title holds its
 * path between image markers and is hidden; removing the image clears the title and shows it
 * again.
 */
package com.elmelia.activity.messagecompose;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;
import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.getInputMethodManager;
import static com.jalnetor.commons.utils.CommonHelpers.getWindowToken;
import static com.jalnetor.commons.utils.CommonHelpers.goneAll;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newEventBus;
import static com.jalnetor.commons.utils.CommonHelpers.resolveUri;
import static com.jalnetor.commons.utils.CommonHelpers.setEnabledAll;
import static com.jalnetor.commons.utils.CommonHelpers.showAll;
import static com.jalnetor.commons.utils.CommonHelpers.stringOf;
import static com.jalnetor.commons.utils.CommonHelpers.trim;
import static com.jalnetor.commons.utils.DimensionUtils.dipToPx;
import static com.jalnetor.reflect.LayoutBuilder.addChild;
import static com.jalnetor.reflect.LayoutBuilder.wrap;
import static com.elmelia.Strings.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnetor.FragmentWrapper;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.editor.ImageLoader;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

public abstract class LinkImageDialog {
	private EditText titleField;
	private AlertDialog dialog;

	private EventBus2 activityResults = newEventBus();
	private View addImageButton;
	private String imagePath;
	private View removeImageButton;
	private Button openButton;
	private ImageView imagePreview;
	private Activity activity;
	/**
	 * Holds the LayoutBuilder rather than the EditText, so the text is read through its getText
	 * and the widget through getView.
	 */
	private LayoutBuilder urlField;

	private void onUrlEdited(Editable text) {
		String s = stringOf(text);
		updateOpenButton(s);
	}

	/**
	 * Runs on every edit and once after prefill, so empty text, or text where extractUrl finds
	 * nothing, disables Open.
	 */
	private void updateOpenButton(String s) {
		if (isNullOrEmptyString(AppHelper.extractUrl(s))) {
			setEnabledAll(false, openButton);
		} else {
			setEnabledAll(true, openButton);
		}
	}

	private void closeKeyboard() {
		hideKeyboard();
	}

	/**
	 * HIDE_IMPLICIT_ONLY leaves a keyboard that the user opened explicitly on screen.
	 */
	private void hideKeyboard() {
		InputMethodManager im = getInputMethodManager();
		im.hideSoftInputFromWindow(getWindowToken(activity),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Request code 41 must match the check in onImagePicked, or the picked image is ignored.
	 */
	private void startImagePicker() {
		AppHelper.createHelper(activity).startPicker(41);
	}

	/**
	 * The title is emptied because it held the image marker.
	 */
	private void removeImage() {
		imagePreview.setImageDrawable(null);
		imagePath = null;
		updateImageButtons();
		titleField.setText("");
		showAll(titleField);
	}

	private void updateImageButtons() {
		if (isNullOrEmptyString(imagePath)) {
			showAll(addImageButton);
			goneAll(removeImageButton);
		} else {
			goneAll(addImageButton);
			showAll(removeImageButton);
		}
	}

	/**
	 * Unlike viewLink, this opens only the URL that extractUrl finds; when it finds none, a Bad
	 * link toast is shown instead. When no app handles ACTION_VIEW, the ActivityNotFoundException
	 * becomes a toast.
	 */
	protected void openLink() {
		String url = AppHelper.extractUrl(stringOf(urlField.getText()));
		if (isNullOrEmptyString(url)) {
			ToastHelper.showShortToast(translate("Bad link"));
			return;
		}

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showShortToast(translate("No application to open this link"));
		}
	}

	/**
	 * Results with RESULT_CANCELED or another request code are ignored, as are null or empty URIs.
	 * The image is copied to a temp URI first, so the dialog and the title marker refer to the
	 * copy.
	 */
	public void onImagePicked(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		if (requestCode == 41) {
			Uri uri = resolveUri(FragmentWrapper.getResultUri(resultCode, data));
			if (uri == null) {
				return;
			}
			if (isNullOrEmptyString(uri.toString())) {
				return;
			}
			setImage(AppHelper.copyToTempUri(uri).toString());
		}
	}

	public void show(Activity activity, String src, String alt, ImageSpan span) {
		this.activity = activity;

		AppHelper.getActivityBus(activity).register(activityResults, new ActivityResultListener() {
			@Override
			public void onResult(int requestCode, int resultCode, Intent data) {
				onImagePicked(requestCode, resultCode, data);
			}
		});

		// An alt equal to the link is dropped, so the title does not just repeat the URL.
		if (equalsNullable(src, alt)) {
			alt = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// A padded vertical LinearLayout holds a ScrollView around a column with the URL field,
		// the title field, a row of three buttons and the image preview.
		LayoutBuilder rootBuilder =
				wrap(new LinearLayout(activity))
						.paddingAll(dipToPx(8))
						.orientation(VERTICAL);
		final View root = rootBuilder.getView();

		{
			LayoutBuilder sr = addChild(rootBuilder, new ScrollView(activity)).matchBoth();
			LayoutBuilder vr = addChild(sr, new LinearLayout(activity)).orientation(VERTICAL).matchWidthWrapHeight();
			urlField = addChild(vr, new AppCompatEditText(activity)).matchWidthWrapHeight().singleLine(true).hint(translate("www.google.com, some@mail.com, +18751112233"));
			titleField = (EditText) addChild(vr, new AppCompatEditText(activity)).matchWidthWrapHeight().singleLine(true).hint(translate("Title (optional)")).getView();

			((EditText) urlField.getView()).setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			LayoutBuilder openButtonBuilder;
			{
				LayoutBuilder buttons = addChild(vr, new LinearLayout(activity)).matchWidthWrapHeight().orientation(HORIZONTAL);

				openButtonBuilder = addChild(buttons, new AppCompatButton(activity))
						.wrapBoth()
						.text(translate("Open"))
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openLink();
							}
						});
				addImageButton = addChild(buttons, new AppCompatButton(activity))
						.wrapBoth()
						.text(translate("Add Image"))
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startImagePicker();
							}
						})
						.getView();

				removeImageButton = addChild(buttons, new AppCompatButton(activity))
						.wrapBoth()
						.text(translate("Remove Image"))
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeImage();
							}
						})
						.getView();

				imagePreview = (ImageView) addChild(vr, new ImageView(activity)).matchWidthWrapHeight().getView();
				// An existing ImageSpan supplies both the starting path and the preview; without
				// one, only Add Image is shown.
				if (span != null) {
					imagePath = span.getSource();
					updateImageButtons();
					imagePreview.setImageDrawable(ImageLoader.loadDrawable(span.getSource()));
				} else {
					imagePath = null;
					updateImageButtons();
				}
			}

			// Kept as a field so that updateOpenButton can toggle it.
			openButton = (Button) openButtonBuilder.getView();
		}

		{
			// Both buttons start with null listeners; the positive one gets its real listener once
			// the dialog is shown.
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setNegativeButton(android.R.string.cancel, null);
		}

		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissed();
			}
		});
		dialog.setView(root, 0, 0, 0, 0);
		dialog.show();
		// getButton returns the button only after show. Replacing its click listener means OK runs
		// submit, which dismisses the dialog itself.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		final EditText et = (EditText) this.urlField.getView();
		this.urlField.text(src);
		titleField.setText(alt);
		// A title wrapped in the image markers stands for an image, so its field stays hidden.
		if (StringUtils.startsWith(alt, "{{image}}")
				&& StringUtils.endsWith(alt, "{{/image}}")) {
			goneAll(titleField);
		}

		Spannable s = (Spannable) this.urlField.getText();
		AppHelper.prepareSpannable(s);
		et.requestFocus();
		// The watcher is added after the text is set, so the explicit onUrlEdited call sets the
		// Open button's starting state.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				onUrlEdited(editable);
			}
		});
		onUrlEdited(et.getText());
	}

	/**
	 * Example: a path p gives the title {{image}}p{{/image}}, which the hidden title field then
	 * passes to onSubmit along with imagePath.
	 */
	public void setImage(String image) {
		Drawable drawable = ImageLoader.loadDrawable(image);
		imagePreview.setImageDrawable(drawable);
		imagePath = image;
		updateImageButtons();

		titleField.setText(String.format("{{image}}%s{{/image}}", image));
		goneAll(titleField);
	}

	/**
	 * url is the trimmed text, or the URL that extractUrl found in it. title falls back to url
	 * when empty, and image is null when no image is set.
	 */
	protected abstract void onSubmit(String url, String title, String image);

	/**
	 * Parses the raw field text without extracting a URL first.
	 */
	protected void viewLink() {
		Uri uri = Uri.parse(stringOf(urlField.getText()));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showShortToast(translate("No application to open this link"));
		}
	}

	protected void submit() {
		String url = trim(stringOf(urlField.getText()));
		String title = trim(stringOf(titleField.getText()));

		{
			// When extractUrl finds nothing, the trimmed text is kept as typed.
			String x = AppHelper.extractUrl(url);
			if (x != null) {
				url = x;
			}
		}

		if (isNullOrEmptyString(title)) {
			title = url;
		}

		// onSubmit runs before dismiss, so the subclass receives the values while the dialog is
		// still open.
		onSubmit(url, title, imagePath);
		dialog.dismiss();
	}

	/**
	 * Runs on every dismissal, including the one after submit, so the keyboard is closed whichever
	 * way the dialog ends.
	 */
	protected void onDismissed() {
		closeKeyboard();
	}
}
