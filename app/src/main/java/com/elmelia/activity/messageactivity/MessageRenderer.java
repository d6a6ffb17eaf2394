/*
 * Fills a message viewer's header and body views from a MessageInfo and reacts to taps on them.
 * load is the entry point: it turns plain text into linkified HTML when there is no HTML part,
 * then runs bindHeader, updateExpandButton and loadBody in that order. bindHeader builds the
 * recipient summary and the receiver and sender rows, and the receiversExpanded and bodyExpanded
 * toggles decide through updateSummary and updateReceivers which of them show. Each row carries
 * its address as a tag that ViewClickDelegate passes back to onReceiverClick.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.HtmlSpannables;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.commons.utils.WebViewSettings;
import com.elmelia.AddressCollector;
import com.elmelia.DrawableIds;
import com.elmelia.LayoutIds;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.contacts.ContactActions;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.embedded.EmbeddedResources;
import com.elmelia.injection.AppServices;
import com.elmelia.mailparse.AddressUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamStatusHelper;
import com.elmelia.spam.SpamVerdicts;

import java.io.IOException;
import java.util.List;

import javax.mail.internet.AddressException;

public class MessageRenderer implements OnClickListener, MessageLoader {

    private MessageViews views;
    /**
     * When true, the receivers layout and generic summary show instead of summaryText; the toggle
     * flips it, and bindHeader may force it on but never off.
     */
    private boolean receiversExpanded;
    /**
     * Drives the sender rows in fromLayout through updateReceivers; a sender-view tap flips it
     * unless hasSpecialRecipient is set.
     */
    private boolean bodyExpanded;
    private String[] recipients;
    private MessageInfo message;
    /**
     * Collapsed header line: the localized To label, a colon and all To, Cc and Bcc addresses
     * joined by comma and space, or empty when there are none.
     */
    private String summaryText;
    /**
     * Set only when there is exactly one sender and ContactActions knows its address; that sender
     * then gets no row and a sender-view tap opens the contact instead.
     */
    private boolean hasSpecialRecipient;
    MessageViewerFragment host;
    /**
     * Shared by all receiver and sender rows; it routes their taps to onReceiverClick, apart from
     * this class's own onClick for the toggle and sender view.
     */
    private OnClickListener clickListener = new ViewClickDelegate(this);

    public MessageRenderer(MessageViewerFragment _host, MessageViews _views, String[] _recipients) {
        host = _host;
        views = _views;
        recipients = _recipients;
    }

    /**
     * Hides the attachment icon when there are no attachments; if every attachment has a content
     * id, leaving none after getWithoutContentId, the icon switches to the image drawable.
     */
    public void updateExpandButton(MessageInfo info) {
        List<Attachment2> attachments = MailUtils.toAttachmentList(info.attachments);

        if (CollectionUtils.isEmpty(attachments)) {
            views.attachmentIcon.setVisibility(View.GONE);
        } else {
            views.attachmentIcon.setVisibility(View.VISIBLE);

            List<Attachment2> realAttachments = AttachmentUtils.getWithoutContentId(attachments);
            if (realAttachments.size() == 0) {
                views.attachmentIcon.setImageResource(DrawableIds.image);
            }
        }
    }

    /**
     * The info is kept for later taps, then header, attachment icon and body are filled in that
     * order, with Track.me marking each stage.
     */
    @Override
    public void load(MessageInfo info) throws IOException {
        Track.me("MessageLoading", "3 > 1.1");

        message = info;

        // Plain text, or an empty string when it is null, is linkified and converted to HTML with
        // the text charset, so loadBody renders it like HTML mail; the info object itself is
        // modified.
        if (info.html == null) {
            SpannableString text;
            if (info.text != null) {
                text = new SpannableString(info.text);
            } else {
                text = new SpannableString("");
            }

            Linkify.addLinks(text, Linkify.ALL);
            info.html = HtmlSpannables.toHtml(text);
            info.htmlCharset = info.textCharset;
        }

        Track.me("MessageLoading", "3 > 1.2");
        bindHeader(info);

        Track.me("MessageLoading", "3 > 1.3");
        updateExpandButton(info);

        Track.me("MessageLoading", "3 > 1.4");
        loadBody(info);

        Track.me("MessageLoading", "3 > 1.5");
    }

    public void bindHeader(MessageInfo info) {
        host.onStateChanged(true);

        MailUtils.setVisibilityAll(View.VISIBLE, new View[]{views.receiversToggle, views.loadingIndicator});

        MailUtils.setText(views.statusView, info.subject);
        views.senderView.setText(AddressUtils.formatAddressesAlt(info.from));
        views.headlineView.setText(info.getHeadline());
        showSpamStatus(info.spamVerdict);

        setBodyVisible(info.bodyVisible);
        setHeaderVisible(info.headerVisible);
        setImportance(info.importance);

        List<String> all = CollectionUtils.newList();
        AddressUtils.collectAddressesAlt(all, info.to);
        AddressUtils.collectAddressesAlt(all, info.cc);
        AddressUtils.collectAddressesAlt(all, info.bcc);

        if (CollectionUtils.isEmpty(all)) {
            summaryText = "";
        } else {
            summaryText = String.format("%s: %s", Strings.getToLabel(), StringUtils.join(all, ", "));
        }

        // Auto-expand needs more than one recipient plus the preference; otherwise the earlier
        // state stays, since nothing here resets it.
        if (CollectionUtils.size(all) > 1 && Preferences.getShared().autoExpandReceiversInView) {
            receiversExpanded = true;
        }

        Context context = host.getContext();

        // Rows are cleared before rebuilding, so binding again does not duplicate them.
        views.receiversLayout.removeAllViews();

        // Only the To label gets a colon appended here; the Cc and Bcc labels are used as Strings
        // returns them.
        String toLabel = MailUtils.withColon(Strings.getToLabel());
        addReceiverGroup(context, info.to, toLabel, clickListener);
        addReceiverGroup(context, info.cc, Strings.getCcLabel(), clickListener);
        addReceiverGroup(context, info.bcc, Strings.getBccLabel(), clickListener);

        addReceiverLabels(context, info);

        // From, To and Cc addresses, but not Bcc, are passed on to the message model.
        AddressCollector collector = new AddressCollector();
        collector.addAll(info.to);
        collector.addAll(info.cc);
        collector.addAll(info.from);
        AppServices.getMessageModel().addAddresses(collector.build());

        updateSummary();
        updateReceivers();

        MailUtils.setClickListener(this, new View[]{views.receiversToggle, views.senderView});
    }

    private void showSpamStatus(SpamVerdicts status) {
        SpamStatusHelper.apply(status, views.spamIcon, views.spamLabel, views.spamDetails);
    }

    private void addReceiverGroup(Context context, String[] addresses, String label, OnClickListener listener) {
        // A group that CollectionUtils.isEmpty rejects adds neither its label nor any rows.
        if (CollectionUtils.isEmpty(addresses)) {
            return;
        }

        addLabel(context, label);
        for (String address : addresses) {
            addReceiverView(context, address, listener);
        }
    }

    private void addLabel(Context context, String label) {
        TextView viewLabel = (TextView) View.inflate(context, LayoutIds.receiver_label, null);
        viewLabel.setText(label);
        views.receiversLayout.addView(viewLabel);
    }

    private void addReceiverView(Context context, String address, OnClickListener listener) {
        addReceiverTo(views.receiversLayout, context, address, listener);
    }

    private void addCcReceiverView(Context context, String address, OnClickListener listener) {
        addReceiverTo(views.fromLayout, context, address, listener);
    }

    private void addReceiverTo(LinearLayout layout, Context context, String address, OnClickListener listener) {
        TextView view = (TextView) View.inflate(context, LayoutIds.receiver, null);
        view.setText(AddressUtils.formatAddressesDefault(new String[]{address}));
        // The raw address is kept as the tag and read back by onReceiverClick, so the shown text
        // can be formatted freely.
        view.setTag(address);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        layout.addView(view);
    }

    private void addReceiverLabels(Context context, MessageInfo info) {
        views.fromLayout.removeAllViews();
        // Reset on every bind so a previous message's known sender does not carry over.
        hasSpecialRecipient = false;

        int count = CollectionUtils.length(info.from);
        if (count == 0) {
            return;
        }

        // One sender: a known address sets hasSpecialRecipient and adds no row, an unknown one
        // gets its row; two or more senders each get a row, known or not.
        if (count == 1) {

            String address = CollectionUtils.first(info.from);
            String email = null;
            // An unparsable address leaves email null, and that null is what isKnownAddress
            // receives.
            try {
                email = AddressUtils.extractEmailAddress(address);
            } catch (AddressException e) {
            }
            if (ContactActions.isKnownAddress(email)) {
                hasSpecialRecipient = true;
            } else {
                for (String item : info.from) {
                    addCcReceiverView(context, item, clickListener);
                }
            }

        } else {
            for (String item : info.from) {
                addCcReceiverView(context, item, clickListener);
            }
        }
    }

    protected void onReceiverClick(View view) {
        String address = (String) view.getTag();
        if (!StringUtils.isEmpty(address)) {
            ContactActions.showOrCreateFromAddress(view.getContext(), address);
        }
    }

    public void loadBody(MessageInfo info) throws IOException {
        views.webView.setVerticalScrollBarEnabled(false);
        views.webView.setHorizontalScrollBarEnabled(true);

        // No reference to the loader is kept here; its onImagesUnblocked calls back to the host
        // through this renderer.
        new HtmlBodyView(this, info.from, info.html, views.bodyHolder.htmlView, info.getSpecialFolders());
        renderBody(info);
    }

    public void renderBody(MessageInfo info) throws IOException {
        // Embedded resources are reset before every render, including direct calls that skip
        // loadBody.
        MailUtils.get(EmbeddedResources.class).reset();

        if (host.isMobileViewEnabled()) {
            WebViewSettings.enableOverview(views.webView);
        } else {
            WebViewSettings.disableOverview(views.webView);
        }

        ViewUtils.loadWithProgress(host.getActivity(), info, views.webView, views.progressBar, recipients, Preferences.getShared().hideZoomButtons);
    }

    protected MessageRenderer self() {
        return this;
    }

    public void showProgress(int size, boolean withNetwork) {
        // The status line shows the formatted size, with " / " and the localized network word
        // added when loading over the network.
        String sizeText = String.format(Strings.getSizeFormat(), MailUtils.formatSize((long) size));
        if (withNetwork) {
            views.statusView.setText(String.format("%s / %s", sizeText, Strings.localize("network")));
        } else {
            views.statusView.setText(sizeText);
        }
        // While loading, the toggle and indicator keep their space but are hidden, and the
        // receivers layout is removed until an expanded updateSummary shows it.
        MailUtils.setVisibilityAll(View.INVISIBLE, new View[]{views.receiversToggle, views.loadingIndicator});

        MailUtils.setVisibilityAll(View.GONE, new View[]{views.receiversLayout});
    }

    // importance: 1 = high, 2 = normal (icon hidden), 3 = low
    public void setImportance(int importance) {
        // Any value other than 2 shows the icon, but only 1 and 3 set an image; a value such as 0
        // shows whatever image the icon already had.
        MailUtils.setVisible(views.importanceIcon, importance != 2);

        if (importance == 1) {
            views.importanceIcon.setImageResource(DrawableIds.importance_high);
        } else if (importance == 3) {
            views.importanceIcon.setImageResource(DrawableIds.importance_low);
        }
    }

    public void setHeaderVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        views.headerView.setVisibility(visibility);
    }

    public void setBodyVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        views.bodyView.setVisibility(visibility);
    }

    /**
     * Before load has stored a message, taps on the toggle or sender view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == views.receiversToggle) {
            if (message == null) {
                return;
            }

            receiversExpanded = !receiversExpanded;
            updateSummary();
        } else if (v == views.senderView) {
            if (message == null || CollectionUtils.isEmpty(message.from)) {
                return;
            }

            // A single known sender opens or creates the contact; otherwise the tap shows or hides
            // the sender rows.
            if (hasSpecialRecipient) {
                ContactActions.showOrCreateFromAddress(v.getContext(), CollectionUtils.first(message.from));
            } else {
                bodyExpanded = !bodyExpanded;
                updateReceivers();
            }
        }
    }

    private void updateSummary() {
        // Expanded shows the receivers layout with the generic summary and the tooltip headline;
        // collapsed shows summaryText and the plain headline.
        if (receiversExpanded) {
            views.summaryView.setText(StringUtils.normalize(Strings.getReceiversSummary()));
            MailUtils.showAll(new View[]{views.receiversLayout});
        } else {
            views.summaryView.setText(summaryText);
            MailUtils.hideAll(new View[]{views.receiversLayout});
        }
        if (message != null) {
            if (receiversExpanded) {
                views.headlineView.setText(message.getTooltip());
            } else {
                views.headlineView.setText(message.getHeadline());
            }
        }
        views.webView.invalidate();
    }

    private void updateReceivers() {
        if (bodyExpanded) {
            MailUtils.showAll(new View[]{views.fromLayout});
        } else {
            MailUtils.hideAll(new View[]{views.fromLayout});
        }
        views.webView.invalidate();
    }
}
