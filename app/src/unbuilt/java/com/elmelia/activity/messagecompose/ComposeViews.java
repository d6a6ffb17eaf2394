/*
 * Plain holder of references to compose-screen widgets: attachment area, quote section and view,
 * WebView, text editor, sign and encrypt checkboxes, quoted-message picker, expand button,
 * more/less labels, recipients view, loading bar and signature view.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.newmail.XCheckBox;
import com.elmelia.ChoicePicker;

public class ComposeViews {
	public View attachmentsView;
	public View quoteSection;
	public WebView htmlView;
	public EditText textEdit;
	public XCheckBox signCheckBox;
	public XCheckBox encryptCheckBox;
	public ChoicePicker quotedMessage;
	public ImageButton expandButton;
	public TextView moreLabel;
	public TextView lessLabel;
	public View recipientsView;
	public View quoteView;
	public ProgressBar loadingBar;
	public View signatureView;
}
