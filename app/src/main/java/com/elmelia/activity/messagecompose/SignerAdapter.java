/*
 * Backs the compose screen's list of signer or recipient keys, with an optional footer row that
 * reads more, loading or less. update swaps in the crypto mode, the items, the footer state and
 * the signing mode, then redraws. getView builds each key row or the footer from these fields and
 * attaches per-row listeners that call back into onCheckChanged, showMore and showLoading. In
 * signing mode the checkbox marks a key as selected. Otherwise each row shows a trash control, and
 * checking it reports the recipient's name to a TextListener taken from the activity's event
 * source.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.PgpHelper;
import com.elmelia.EventSource;
import com.elmelia.R;
import com.elmelia.SecurityStatus;
import com.elmelia.StringListAdapter;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.eventing.EventBus2;
import com.elmelia.ViewHelpers;

import java.util.List;

public class SignerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private MdActivity activity;
    private CryptoMode accountType;
    private List<Recipient> items = CollectionUtils.newList();
    /**
     * The footer state starts at None, so the list has no footer row until update gives it another
     * state.
     */
    private ExpandState loadState = new ExpandState(LoadMoreState.None);
    /**
     * Holds the footer text view last built by getView. It stays null until a footer row is drawn,
     * and until then updateFooter does nothing.
     */
    private TextView header;
    private EventBus2 eventBus = CollectionUtils.createEventBus();
    private boolean signingMode;
    private EventSource dataStore;
    /**
     * Set by setFilter. When not in signing mode, a key row that matches it hides its trash and
     * check controls.
     */
    private String filter;
    private MessageListColors colors;

    public SignerAdapter(MdActivity activity) {
        this.activity = activity;
        this.dataStore = activity.getEventSource();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.colors = MessageListStore.getColors(activity);
    }

    public void update(CryptoMode accountType, List<Recipient> items, ExpandState loadState, boolean signingMode) {
        this.accountType = accountType;
        this.items = items;
        this.loadState = loadState;
        this.signingMode = signingMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: three items with footer state Less give a count of four, and position 3 is the
        // footer.
        int size = items.size();
        if (loadState.state != LoadMoreState.None) {
            ++size;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows from items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any position past the last item yields null, and a null item marks the footer row.
        Recipient item = position < CollectionUtils.size(items)
                ? items.get(position)
                : null;

        convertView = ViewHelpers.inflateView(convertView, parent, inflater, R.layout.compose_signer);
        // Only a view without a tag gets a new SelectionHolder, so a reused view keeps the holder
        // it already had.
        if (convertView.getTag() == null) {
            convertView.setTag(new SelectionHolder());
        }

        SelectionHolder holder = (SelectionHolder) convertView.getTag();

        CheckBox check = (CheckBox) CollectionUtils.findView(convertView, R.id.check);
        View checkArea = CollectionUtils.findView(convertView, R.id.check_area);
        View trash = CollectionUtils.findView(convertView, R.id.trash);

        TextView name = (TextView) CollectionUtils.findView(convertView, R.id.name);
        TextView status = (TextView) CollectionUtils.findView(convertView, R.id.status);
        View info = CollectionUtils.findView(convertView, R.id.info);
        View spinnerArea = CollectionUtils.findView(convertView, R.id.spinner_area);
        View spinnerAreaContent = CollectionUtils.findView(convertView, R.id.spinner_area_content);

        TextView more = (TextView) CollectionUtils.findView(convertView, R.id.more);

        status.setTextColor(colors.statusTextColor);
        // The arrow background is cleared first, because a reused view may still carry it from a
        // row with several keys.
        spinnerArea.setBackgroundDrawable(null);
        if (item != null) {
            // All three controls are shown, then the one this mode does not use is hidden: the
            // check outside signing mode, the trash in signing mode.
            CollectionUtils.show(trash, check, checkArea);
            if (isNotSigning()) {
                CollectionUtils.gone(check);
            } else {
                CollectionUtils.gone(trash);
            }

            CollectionUtils.show(spinnerArea);
            CollectionUtils.invisible(more);
            // The info control appears only for rows built from a list of key entries.
            if (item.recipients != null) {
                CollectionUtils.show(info);
            } else {
                CollectionUtils.gone(info);
            }

            check.setChecked(item.selected);
            name.setText(getRecipientLabel(item));

            status.setText(SecurityStatus.getText(item, accountType));

            if (isNotSigning()) {
                if (RecipientMatcher.matchesValue(item, filter)) {
                    CollectionUtils.gone(trash, check, checkArea);
                }
            }

            // A key spinner is set up only when the row has two or more key entries; rows with one
            // entry or none keep the plain name.
            if (CollectionUtils.size(item.recipients) > 1) {
                List<String> labels = getLabels(item.recipients);

                StringListAdapter adapter = new StringListAdapter(labels);

                // Example: with entries [A, B] and a chosen entry C, indexOf gives -1, so the
                // spinner starts at position 0, which is A.
                int position2 = CollectionUtils.indexOf(item.recipients, item.entry);
                if (position2 == -1) {
                    position2 = 0;
                }

                holder.selection = new SelectedEntryHandler(this, spinnerAreaContent, name, adapter, position2, item);

                // The corner arrow background is set only on SDK version 11 and above.
                if (AndroidVersion.getSdkVersion() >= 11) {
                    spinnerArea.setBackgroundResource(R.drawable.arrow_top_right);
                }
            }
        } else {
            // Footer row
            CollectionUtils.gone(trash, check, checkArea);
            CollectionUtils.invisible(spinnerArea);
            CollectionUtils.show(more);

            CollectionUtils.gone(info);

            ExpandState state2 = loadState;
            LoadMoreState state = state2.state;

            // The footer's text view is kept so showMore and showLoading can change its text later
            // without a redraw.
            this.header = more;
            updateFooter(state, header);

            more.setOnClickListener(new MoreLessClickListener(this, state));
        }

        // These listeners are set on every row, including the footer, where item is null.
        updateCheckColor(check, name);
        check.setOnClickListener(new CheckBoxClickListener(this, check, name, item));
        checkArea.setOnClickListener(new CheckBoxRefreshClickListener(this, check, name, item));

        info.setOnClickListener(new SaveAttachmentClickListener(this, item));

        return convertView;
    }

    private boolean isNotSigning() {
        return !isSigning();
    }

    private boolean isSigning() {
        return signingMode;
    }

    /**
     * Outside signing mode, checking a row reports its display name to the TextListener and leaves
     * selected unchanged. In signing mode it recolors the name and copies the check state into the
     * recipient. In both cases the list is then redrawn.
     */
    final void onCheckChanged(CheckBox check, TextView name, Recipient recipient) {
        if (isNotSigning()) {
            dataStore.get(TextListener.class).onTextEntered(recipient.displayName);
        } else {
            updateCheckColor(check, name);
            recipient.selected = check.isChecked();
        }
        notifyDataSetChanged();
    }

    final boolean isNotSmime() {
        return !isSmime();
    }

    final boolean isSmime() {
        return accountType == CryptoMode.SMIME;
    }

    final Context getContext() {
        return activity;
    }

    /**
     * A checked row shows its name in checkedTextColor and an unchecked row in uncheckedTextColor.
     */
    private void updateCheckColor(CheckBox check, TextView name) {
        if (check.isChecked()) {
            name.setTextColor(colors.checkedTextColor);
        } else {
            name.setTextColor(colors.uncheckedTextColor);
        }
    }

    protected void showMore() {
        // Changes the ExpandState object passed to update, so its holder sees the new mode.
        loadState.state = LoadMoreState.More;
        // The stored footer view is updated at once, before the DismissListener from the event
        // source is told.
        updateFooter(loadState.state, header);
        dataStore.get(DismissListener.class).onDismissed();
    }

    protected void showLoading() {
        // Works like showMore but sets the state to Loading and tells the ConfirmListener instead.
        loadState.state = LoadMoreState.Loading;
        updateFooter(loadState.state, header);
        dataStore.get(ConfirmListener.class).onConfirmed();
    }

    /**
     * LoadMoreState.None has no text and throws.
     */
    private void updateFooter(LoadMoreState state, TextView view) {
        // A null view means no footer row has been drawn yet.
        if (view == null) {
            return;
        }

        if (state == LoadMoreState.More) {
            view.setText(Strings.more());
        } else if (state == LoadMoreState.Loading) {
            view.setText(Strings.loading());
        } else if (state == LoadMoreState.Less) {
            view.setText(Strings.less());
        } else {
            throw new UnexpectedException(state);
        }
    }

    private String getRecipientLabel(Recipient item) {
        // A row with key entries is labeled by its first entry, not by its chosen entry; other
        // rows use getDisplayName.
        KeyEntry recipient = CollectionUtils.first(item.recipients);
        if (recipient == null) {
            return item.getDisplayName();
        }

        return formatLabel(recipient);
    }

    private List<String> getLabels(List<KeyEntry> recipients) {
        List<String> labels = CollectionUtils.newList();
        for (KeyEntry recipient : recipients) {
            labels.add(formatLabel(recipient));
        }
        return labels;
    }

    /**
     * Example: in PGP signing mode the label is the formatted key id with the name on a second
     * line, and outside signing mode the two lines swap. S/MIME labels are name, email and details
     * on three lines in both modes.
     */
    private String formatLabel(KeyEntry recipient) {
        if (isSigning()) {
            if (accountType == CryptoMode.SMIME) {
                return String.valueOf(recipient.name) + "\n" + recipient.email + "\n" + recipient.details;
            } else {
                return String.valueOf(PgpHelper.formatKeyId(recipient.keyId)) + "\n" + recipient.name;
            }
        } else {
            if (accountType == CryptoMode.SMIME) {
                return String.valueOf(recipient.name) + "\n" + recipient.email + "\n" + recipient.details;
            } else {
                return String.valueOf(recipient.name) + "\n" + PgpHelper.formatKeyId(recipient.keyId);
            }
        }
    }

    /**
     * Redraws the list so getView applies the new filter to every visible row.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }
}
