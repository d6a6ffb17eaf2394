/*
 * Holds public references to the message screen's views so binders can reach them without repeated
 * lookups. The class only declares fields and assigns none, so each stays null until its user sets
 * it. MessageViewBinder reads fields such as bodyWebView, toRow, ccRow, dateView, expandToggle and
 * attachmentsList.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MessageViews {
	public WebView webView;
	public View contentView;
	public TextView subjectView;
	public View headerPanel;
	public ProgressBar progressBar;
	public ImageView lockIcon;
	public ImageView bodyLoadingIcon;
	public View bottomPanel;
	public View toolbarView;
	public View showImagesBarView;
	public View replyView;
	public TextView fromLabel;
	public TextView attachmentsLabel;
	public TextView dateView;
	public TextView sizeView;
	public TextView titleView;
	public TextView detailsLabel;
	public ImageButton expandButton;
	public TextView senderView;
	public View showImagesSettingsView;
	public TextView summaryView;
	public TextView showImagesText;
	public View showImagesSettingsZone;
	public LinearLayout toContainer;
	public LinearLayout ccContainer;
	public View detailsToggle;
	public View detailsBar;
	public ShowImagesBar showImagesBar;
	public ImageView importanceIcon;
	public LinearLayout receiversContainer;
	public ImageView imagesIcon;
	/**
	 * The web view into which MessageViewBinder loads the placeholder and the message body; it is
	 * separate from webView.
	 */
	public WebView bodyWebView;
	public View bodyContainer, headerView, spamView1, spamView2, footerView, bccView, collapseButton, starIcon, receiversToggle, loadingIndicator, spamIcon, spamDetails, bodyView, errorBar, errorButtonZone, spamBar, spamDetailsButton, cryptoBar, cryptoDetailsButton, panelA, line1, line2, headersPanel, errorPanel, errorIcon, errorButtons, contentPanel, errorHeader, errorFooter;
	public TextView dateLabel, sizeLabel, spamLabel, toLabel, ccLabel, fromView, expandToggle, statusView, headlineView, preview, errorText, reportError, spamInfo, cryptoInfo, cryptoStatus, subject, sender, date, receiversString, placeholder;
	public ImageButton menuButton, errorButton;
	/**
	 * In MessageViewBinder, toRow holds the to, cc and bcc sections and ccRow holds the sender
	 * views.
	 */
	public LinearLayout headerRow, ccRow, toRow, receiversLayout, fromLayout, webContainer, sendersList, receiversList;
	/**
	 * MessageViewBinder toggles priorityIcon through setAvatarVisible and contactPhoto through
	 * setAttachmentsVisible.
	 */
	public ImageView priorityIcon, attachmentIcon, contactPhoto, flag, answered, importance, paperClip;
	/**
	 * MessageViewBinder shows this bar's view when images are blocked but the body has inline
	 * images.
	 */
	public MessageShowImagesBar attachmentsList;
	public BodyHolder bodyHolder;

	/** Holds the body's web view. */
	public static class BodyHolder {
		public WebView htmlView;
	}
}
