/*
 * Supplies the rows of the home screen's account list. Callers pass in the items with setAccounts
 * and toggle visibility with setShowAccounts, and both trigger notifyDataSetChanged. getView
 * reuses the recycled row and its tagged AccountViewHolder, then sets the name, a progress bar, a
 * color mark, the new-mail indicator, the font size, the divider and a certificate warning. The
 * constructor takes a preferences copy and several shared services, and subscribes
 * AccountsRefreshListener, which redraws the list after each account sync.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountAddresses;
import com.elmelia.AdapterFactory;
import com.elmelia.LayoutIds;
import com.elmelia.MailCheckIntervals;
import com.elmelia.ProtocolTypes;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.common.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailbox.ProtocolResolver;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.SyncRegistry;

import java.util.ArrayList;

public class AccountsAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, so getCount is safe before setAccounts is called.
     */
    private ArrayList<AccountItem> accounts = new ArrayList<AccountItem>();
    private boolean showAccounts;

    private EventBus2 eventBus = new EventBus2();
    MdActivity activity;

    private LayoutInflater inflater;
    /**
     * A snapshot taken at construction; a font size change appears only after reloadPreferences.
     */
    private Preferences preferences;
    private MailCheckIntervals colorPalette;
    private CertificateStore certificateStore;
    private SyncRegistry passwordStore;
    private EventDispatcher eventingService;

    public AccountsAdapter(MdActivity activity) {
        this.activity = activity;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        preferences = Preferences.loadCopy();
        colorPalette = ServiceLocator.get(MailCheckIntervals.class);
        certificateStore = ServiceLocator.get(CertificateStore.class);
        passwordStore = ServiceLocator.get(SyncRegistry.class);

        eventingService = ServiceLocator.get(EventDispatcher.class);

        subscribeEvents();
    }

    private void subscribeEvents() {
        eventingService.subscribe(eventBus, new AccountsRefreshListener(this));
    }

    public void reloadPreferences() {
        preferences = Preferences.loadCopy();
    }

    public void setAccounts(ArrayList<AccountItem> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void setShowAccounts(boolean show) {
        this.showAccounts = show;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // When showAccounts is false the list reports zero rows but keeps its items. For example,
        // three stored accounts still report 0.
        return showAccounts ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return accounts.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View holder = inflateView(convertView, parent);

        // A recycled row already carries its holder as the tag. A freshly inflated row has none,
        // so the holder is built once and stored on it.
        AccountViewHolder viewHolder = (AccountViewHolder) holder.getTag();
        if (viewHolder == null) {
            viewHolder = createHolder(holder);
            holder.setTag(viewHolder);
        }

        AccountItem item = accounts.get(position);
        String email = item.getEmail();

        viewHolder.displayName.setText(item.getDisplayName());

        // The progress bar is visible only when the sync registry reports this email's flag as
        // set.
        MailUtils.setVisible(viewHolder.progress, isPasswordSet(email));

        // The color mark appears only when there is more than one account; for example, with a
        // single account it is GONE.
        if (isCombinedInboxShown()) {
            int color;
            // The combined inbox entry gets a fixed color instead of a per-account palette color.
            if (isCombinedInbox(email)) {
                color = 0xFF8C8A8C;
            } else {
                color = colorPalette.colorFor(email);
            }
            viewHolder.colorMark.setBackgroundColor(color);
            viewHolder.colorMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.colorMark.setVisibility(View.GONE);
        }

        int fontSize = preferences.fontSize;
        // Names render one dip larger than the preference; for example, fontSize 14 gives 15.
        viewHolder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);

        if (item.hasNewMail()) {
            viewHolder.newMailIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the indicator's layout space, so the name does not shift between
            // rows with and without new mail.
            viewHolder.newMailIndicator.setVisibility(View.INVISIBLE);
        }

        AdapterFactory.updateDivider(this, position, holder);

        String protocol = ProtocolResolver.getProtocol(email);
        // Only IMAP and POP3 accounts can show the warning, and it depends on the stored SMTP
        // certificate. A valid certificate hides it; otherwise it shows, and tapping it calls the
        // adapter's showCertificateError through AccountClickListener.
        if (ProtocolTypes.isImap(protocol) || ProtocolTypes.isPop3(protocol)) {
            if (certificateStore.find(email, ProtocolTypes.smtpProtocol).isValid()) {
                viewHolder.certificateErrorIndicator.setVisibility(View.GONE);
            } else {
                viewHolder.certificateErrorIndicator.setVisibility(View.VISIBLE);
            }
            viewHolder.certificateErrorIndicator.setOnClickListener(new AccountClickListener(this, email));
        } else {
            viewHolder.certificateErrorIndicator.setVisibility(View.GONE);
        }

        return holder;
    }

    private boolean isCombinedInboxShown() {
        // True when more than one account exists; for example, 2 accounts gives true.
        return AccountAddresses.getAccountCount() > 1;
    }

    private boolean isPasswordSet(String email) {
        return passwordStore.isFlagSet(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    }

    /**
     * Opens the certificate dialog for this email's SMTP certificate.
     */
    protected void showCertificate(String email) {
        CertificateDialogLauncher.show3(activity, email, ProtocolTypes.smtpProtocol);
    }

    private View inflateView(View convertView, ViewGroup parent) {
        View holder = convertView;
        // Inflates only when no recycled view is supplied; attachToRoot is false, which leaves
        // adding the row to the list view.
        if (holder == null) {
            holder = inflater.inflate(LayoutIds.accounts_list_item, parent, false);
        }
        return holder;
    }

    private AccountViewHolder createHolder(View holder) {
        AccountViewHolder viewHolder = new AccountViewHolder();
        viewHolder.displayName = (TextView) holder.findViewById(ViewIds.display_name);
        viewHolder.colorMark = holder.findViewById(ViewIds.color_mark);
        viewHolder.newMailIndicator = holder.findViewById(ViewIds.new_mail_indicator);
        viewHolder.certificateErrorIndicator = (ImageView) holder.findViewById(ViewIds.certificate_error_indicator);
        viewHolder.progress = (ProgressBar) CollectionUtils.findView(holder, ViewIds.progress);
        return viewHolder;
    }

    /**
     * An exact, case-sensitive match against the combined inbox literal; a null email gives false.
     */
    private boolean isCombinedInbox(String email) {
        return "combined-inbox@".equals(email);
    }
}
