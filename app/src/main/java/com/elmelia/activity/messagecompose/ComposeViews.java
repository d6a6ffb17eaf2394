/*
 * Plain holder for the compose screen's views: body editor, header text, web view, progress bar,
 * more/less controls, toggle button, divider, signature and raw-text check boxes, and two further
 * widgets. It has no constructor or logic, so every field stays null until assigned.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.newmail.XCheckBox;
import com.elmelia.OptionSelector;
import com.elmelia.activity.messageactivity.ShowImagesBar;

public class ComposeViews {
	public EditText bodyText;
	public TextView headerText;
	public View headerContainer;
	public WebView webView;
	public ProgressBar progressBar;
	public View loadMoreContainer;
	public View lessContainer;
	public TextView moreLabel;
	public ImageButton toggleButton;
	public View divider;
	public XCheckBox signatureCheckBox;
	public XCheckBox rawTextCheckBox;
	public View bottomView;
	public OptionSelector messageHolder;
	public ShowImagesBar contextHolder;
}
