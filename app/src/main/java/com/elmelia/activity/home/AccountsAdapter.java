/*
 * A list adapter that shows one row per account, followed by a trailing "manage accounts" row.
 * getCount returns 0 until setShowAccounts(true); after that it returns the list size plus one.
 * getView reuses a row, caches its view lookups in the row tag, and then either shows the manage
 * row or fills the account row through bindRow. bindRow reads the sync registry, certificate
 * store, preferences and account count each time it runs. Any progress message from the shared
 * event bus redraws the whole list through activity.ui.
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
import com.jalnetor.certificates.ui.CertificateChainLauncher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.checks.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.ProgressListener;
import com.elmelia.second.SyncRegistry;

import java.util.List;

public class AccountsAdapter extends BaseAdapter {

    /**
     * setAccounts replaces this list as a whole. A position equal to its size stands for the
     * trailing manage row.
     */
    private List<AccountItem> accounts = CommonHelpers.newArrayList();
    /**
     * Passed to eventBus.subscribe together with the progress listener.
     */
    private EventBus2 changeListener = new EventBus2();
    MdActivity activity;
    private LayoutInflater inflater;
    private Preferences preferences;
    private CertificateStore certificateStore;
    private SyncRegistry accountStore;
    private EventBus eventBus;
    /**
     * Defaults to false, so the list stays empty until setShowAccounts(true) is called.
     */
    private boolean showAccounts;

    /**
     * The services must already be registered with ServiceLocator. subscribe runs last because it
     * needs eventBus to be assigned.
     */
    public AccountsAdapter(MdActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferences = Preferences.getInstance();
        this.certificateStore = ServiceLocator.getService(CertificateStore.class);
        this.accountStore = ServiceLocator.getService(SyncRegistry.class);
        this.eventBus = ServiceLocator.getService(EventBus.class);

        subscribe();
    }

    /**
     * Runs only when a row has no holder in its tag yet, so the findView lookups happen once per
     * inflated row.
     */
    private AccountHolder createHolder(View row) {
        AccountHolder holder = new AccountHolder();

        holder.accountRow = CommonHelpers.findView(row, R.id.account);
        holder.manageAccountsView = (TextView) CommonHelpers.findView(row, R.id.manage_accounts);
        holder.displayNameView = (TextView) row.findViewById(R.id.display_name);
        holder.colorMark = row.findViewById(R.id.color_mark);
        holder.newMailIndicator = row.findViewById(R.id.new_mail_indicator);
        holder.counterView = (TextView) row.findViewById(R.id.counter);
        holder.certificateErrorIcon = (ImageView) row.findViewById(R.id.certificate_error_indicator);
        holder.progressBar = (ProgressBar) CommonHelpers.findView(row, R.id.progress);
        return holder;
    }

    private static class AccountHolder {

        public TextView displayNameView;
        public View colorMark;
        public View newMailIndicator;
        public ImageView certificateErrorIcon;
        public ProgressBar progressBar;
        public TextView counterView;
        public View accountRow;
        public TextView manageAccountsView;

    }


    /**
     * Every progress message, whatever its email, redraws all rows through activity.ui; onDone
     * does nothing.
     */
    private void subscribe() {
        eventBus.subscribe(changeListener, new ProgressListener() {
            @Override
            public void onMessage(String email) {
                activity.ui(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDone() {
            }
        });
    }

    /**
     * Asks the sync registry whether this account is syncing the folder under the fixed key
     * string. StartActivity opens that same key with the inbox display name.
     */
    private boolean isSubscribed(String email) {
        return accountStore.isFolderSyncing(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    }

    private void bindRow(int position, View rowView, AccountHolder holder) {
        final AccountItem emailAccount = accounts.get(position);
        final String email = emailAccount.getEmail();

        holder.displayNameView.setText(emailAccount.getDisplayLabel());

        // The spinner and the counter exclude each other: while syncing, the spinner shows and the
        // counter is gone.
        if (isSubscribed(email)) {
            CommonHelpers.showAll(holder.progressBar);
            CommonHelpers.goneAll(holder.counterView);
        } else {
            CommonHelpers.goneAll(holder.progressBar);
            CommonHelpers.showAll(holder.counterView);
        }

        // The colour mark appears only when more than one account exists. The combined inbox gets
        // a fixed opaque grey; other accounts use the value of AppHelper.getRowCount(email) as the
        // colour.
        if (isMultiAccount()) {
            int color = AppHelper.isCombinedInbox(email) ? 0xff8c8a8c : AppHelper.getRowCount(email);
            holder.colorMark.setBackgroundColor(color);
            holder.colorMark.setVisibility(View.VISIBLE);
        } else {
            holder.colorMark.setVisibility(View.GONE);
        }

        int fontSize = preferences.fontSize;
        // The name is one dip larger than the preference size; for example, fontSize 14 draws at
        // 15.
        holder.displayNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);

        int unreadCount = emailAccount.getUnreadCount();

        // Examples: 3 unread with the flag set gives "* 3", 0 with the flag set gives "*", 5
        // without the flag gives "5", and 0 without the flag gives "".
        String counter = "";
        if (unreadCount != 0) {
            counter = unreadCount + "";
        }
        if (emailAccount.isUnread()) {
            if (CommonHelpers.isNullOrEmptyString(counter)) {
                counter = "*";
            } else {
                counter = "* " + counter;
            }
        }
        holder.counterView.setText(counter);

        // Hidden on every bind, so a recycled row never keeps an old indicator.
        holder.newMailIndicator.setVisibility(View.GONE);
        ListViews.updateDividerVisibility(this, position, rowView);

        // protocol comes from MailUtils.encodeText(email) and is only compared with the IMAP and
        // POP3 checks below.
        String protocol = MailUtils.encodeText(email);
        // Only IMAP or POP3 rows can show the icon. It is visible when certificateStore holds a
        // failed entry for this email under smtpProtocol, and tapping it opens the chain for the
        // same key.
        if (!AccountTypes.isImap(protocol) && !AccountTypes.isPop3(protocol)) {
            holder.certificateErrorIcon.setVisibility(View.GONE);
        } else {
            if (certificateStore.getCertificates(email, AccountTypes.smtpProtocol).isSuccess()) {
                holder.certificateErrorIcon.setVisibility(View.GONE);
            } else {
                holder.certificateErrorIcon.setVisibility(View.VISIBLE);
            }

            // email is final, so the click opens the chain for the account this row was bound to.
            holder.certificateErrorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCertificateError(email);
                }
            });
        }
    }

    /**
     * Counts every account through AccountUtils, not just this adapter's list.
     */
    private boolean isMultiAccount() {
        return AccountUtils.getAccountCount() > 1;
    }

    /**
     * bindRow reads fontSize from this cached reference, so it only sees the instance returned
     * now.
     */
    public void refreshPreferences() {
        preferences = Preferences.getInstance();
    }

    /**
     * Uses the same email and smtpProtocol key that bindRow checks, so the chain shown matches the
     * failed entry.
     */
    protected void showCertificateError(String email) {
        CertificateChainLauncher.show(activity, email, AccountTypes.smtpProtocol);
    }

    /**
     * Stores the given list itself. It must not be null while accounts are shown, because getCount
     * calls size() on it.
     */
    public void setAccounts(List<AccountItem> emailAccounts) {
        this.accounts = emailAccounts;
        notifyDataSetChanged();
    }

    public void setShowAccounts(boolean showAccounts) {
        this.showAccounts = showAccounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 2 accounts give 3 positions, the last being the manage row; an empty list
        // still gives 1.
        if (!showAccounts) {
            return 0;
        }

        int countAccounts = accounts.size();

        int count = countAccounts + 1;

        return count;
    }

    @Override
    public Object getItem(int position) {
        // The trailing position returns the AppHelper.syncLock object instead of an AccountItem,
        // so callers must check the type.
        int count = CommonHelpers.sizeOf(accounts);

        if (position == count) {
            return AppHelper.syncLock;
        }

        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports -1, so the adapter offers no stable ids.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background is reset on every call, whether convertView was reused or newly inflated.
        View rowView = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.accounts_list_item);
        CommonHelpers.setBackgroundCompat(rowView, UiHelper.createDefaultBackground());

        AccountHolder holder = (AccountHolder) rowView.getTag();
        if (null == holder) {
            holder = createHolder(rowView);
            rowView.setTag(holder);
        }

        int count = CommonHelpers.sizeOf(accounts);
        // Both branches set the visibility of both views, because a recycled row may come from the
        // other kind of position.
        if (position == count) {
            CommonHelpers.goneAll(holder.accountRow);
            CommonHelpers.showAll(holder.manageAccountsView);
            holder.manageAccountsView.setText(Strings.getManageAccounts() + "...");
        } else {
            CommonHelpers.showAll(holder.accountRow);
            CommonHelpers.goneAll(holder.manageAccountsView);
            bindRow(position, rowView, holder);
        }

        return rowView;
    }
}
