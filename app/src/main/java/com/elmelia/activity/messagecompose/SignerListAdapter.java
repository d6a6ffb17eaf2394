/*
 * Backs the signer list, with an optional trailing footer row for show more, loading and show
 * less. update swaps in the items, crypto mode, footer state and read-only flag. getView binds
 * each row's checkbox or trash icon, description, status and info button. For items with several
 * keys it also binds a primary-key selector. In editable mode a row tap sends the item's display
 * name over the activity bus instead of toggling selection. Footer taps change the footer state
 * and fire confirm or dismiss events.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.pgp.StringUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.EncryptionAlgorithm;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.OptionSelector;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.TextOptions;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class SignerListAdapter extends BaseAdapter {
    private List<SignerItem2> items = newArrayList();
    /**
     * Shared by reference with the caller of update, so footer clicks here change the caller's
     * object too.
     */
    private ExpandState footerState = new ExpandState(LoadMoreState.None);
    private LayoutInflater inflater;
    private MdActivity activity;
    private EventBus activityBus;
    private MessageListColors theme;
    private CryptoMode encryptionType;
    private boolean readOnly;
    /**
     * The footer TextView from the latest bind, updated directly on footer clicks. It is null
     * until a footer row has been bound.
     */
    private TextView footerView;
    /**
     * Used only in editable mode, to hide the controls of items that SignatureMatcher matches.
     */
    private String filter;
    private EventBus2 events = newEventBus();

    /**
     * Captures the activity's bus, inflater and list colors once. The list stays empty, with no
     * footer, until update is called.
     */
    public SignerListAdapter(MdActivity activity) {
        this.activity = activity;
        this.activityBus = activity.getActivityBus();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.theme = MessageListStore.getColors(activity);
    }

    /**
     * SMIME text is the same in both modes: address, public key and fingerprint on separate lines,
     * plus any configured content encryptions. For PGP the hex key id comes first when read-only,
     * and the address first when editable.
     */
    private CharSequence describeKey(CryptoIdentityInfo k) {
        if (isReadOnly()) {
            if (encryptionType == CryptoMode.SMIME) {
                // SMIME
                return appendEncryption(k.address + "\n" + k.publicKey + "\n" + k.fingerprint, k);
            } else {
                return StringUtils2.longToHexPair(k.keyId) + "\n" + k.address;
            }
        } else {
            if (encryptionType == CryptoMode.SMIME) {
                // SMIME
                return appendEncryption(k.address + "\n" + k.publicKey + "\n" + k.fingerprint, k);
            } else {
                return k.address + "\n" + StringUtils2.longToHexPair(k.keyId);
            }
        }
    }

    /**
     * Items with keys are described by their first key, not the primary one. Other items use their
     * display name.
     */
    private CharSequence describeItem(SignerItem2 i) {
        CryptoIdentityInfo key = firstOrNull(i.keys);
        if (key != null) {
            return describeKey(key);
        }
        return i.getDisplayName();
    }

    /**
     * Appends the address's content encryption algorithms, joined with ", ", on a new line. If
     * there are none, the text is returned unchanged.
     */
    private String appendEncryption(String value, CryptoIdentityInfo k) {
        List<EncryptionAlgorithm> items = listOf(AppHelper.getCryptoSettings(k.address).content_encryption);
        if (isNotEmptyList(items)) {
            value += "\n" + StringUtils.join(items, ", ");
        }
        return value;
    }

    private List<CharSequence> describeKeys(List<CryptoIdentityInfo> keys) {
        List<CharSequence> result = newArrayList();
        for (CryptoIdentityInfo k : keys) {
            result.add(describeKey(k));
        }
        return result;
    }

    /**
     * Recolored on every bind and every check click, so the text color always follows the
     * checkbox.
     */
    private void applyCheckColor(CheckBox check, TextView text) {
        if (check.isChecked()) {
            text.setTextColor(theme.checkedTextColor);
        } else {
            text.setTextColor(theme.uncheckedTextColor);
        }
    }

    /**
     * In editable mode selection is left unchanged, and the display name goes to TextListener
     * handlers instead. Read-only mode copies the checkbox state into the item. Both cases end by
     * notifying the data change.
     */
    private void onItemChecked(CheckBox check, TextView text, SignerItem2 i) {
        if (isEditable()) {
            activityBus.fire(TextListener.class).onTextEntered(i.getDisplayName());
        } else {
            applyCheckColor(check, text);
            i.selected = check.isChecked();
        }
        notifyDataSetChanged();
    }

    /**
     * A null view is ignored. State None has no footer text and throws, and getCount adds a footer
     * row only for other states.
     */
    private void showFooterText(LoadMoreState state, TextView text) {
        if (text != null) {
            if (state == LoadMoreState.More) {
                text.setText(Strings.showMore());
            } else if (state == LoadMoreState.Loading) {
                text.setText(Strings.loading());
            } else if (state == LoadMoreState.Less) {
                text.setText(Strings.showLess());
            } else {
                throw new UnexpectedException(state);
            }
        }
    }

    private boolean isEditable() {
        return readOnly == false;
    }

    private boolean isReadOnly() {
        return readOnly;
    }

    private boolean isPgp() {
        return encryptionType != CryptoMode.SMIME;
    }

    private boolean isSmime() {
        return encryptionType == CryptoMode.SMIME;
    }

    private Context getContext() {
        return activity;
    }

    /**
     * Reached from a Less footer: switches back to More and fires DismissListener.
     */
    protected void onMoreClicked() {
        footerState.state = LoadMoreState.More;
        showFooterText(footerState.state, footerView);
        activityBus.fire(DismissListener.class).onDismissed();
    }

    /**
     * Keeps the list and footer state by reference instead of copying them, so later changes the
     * caller makes show up on the next refresh.
     */
    public void update(CryptoMode encryptionType, List<SignerItem2> items, ExpandState footerState, boolean readOnly) {
        this.encryptionType = encryptionType;
        this.items = items;
        this.footerState = footerState;
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    /**
     * Reached from a More footer. The loading text is shown before ConfirmListener fires.
     */
    protected void onLoadingClicked() {
        footerState.state = LoadMoreState.Loading;
        showFooterText(footerState.state, footerView);
        activityBus.fire(ConfirmListener.class).onConfirmed();
    }

    /**
     * Adds one footer slot when the footer state isn't None. For example, 3 items with state More
     * give 4 rows, and position 3 binds the footer.
     */
    @Override
    public int getCount() {
        int result = items.size();
        if (footerState.state != LoadMoreState.None) {
            result++;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // getItem exposes no row objects; getView reads items directly, and each row's id is its
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the item list bind the footer with a null item. All click listeners are
        // set again on every bind, so a reused view keeps no callback from an earlier row.
        SignerItem2 item;
        if (position < sizeOf(items)) {
            item = items.get(position);
        } else {
            item = null;
        }

        final SignerItem2 i = item;

        View view = AppHelper.inflateView(convertView, parent, inflater, R.layout.compose_signer);

        // The holder is created once per view and stays with it across rebinds.
        if (view.getTag() == null) {
            view.setTag(new ViewHolder());
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        final CheckBox check = (CheckBox) findView(view, R.id.check);
        View checkArea = findView(view, R.id.check_area);
        View trash = findView(view, R.id.trash);
        final TextView name = (TextView) findView(view, R.id.name);
        TextView status = (TextView) findView(view, R.id.status);
        View info = findView(view, R.id.info);
        View spinnerArea = findView(view, R.id.spinner_area);
        View spinnerAreaContent = findView(view, R.id.spinner_area_content);
        TextView more = (TextView) findView(view, R.id.more);

        status.setTextColor(theme.statusTextColor);
        // Cleared first, because only rows with several keys set the arrow background below.
        spinnerArea.setBackgroundDrawable(null);

        if (i != null) {
            showAll(trash, check, checkArea);
            // Editable rows show the trash icon and hide the checkbox. Read-only rows do the
            // opposite, and the check area stays visible in both.
            if (isEditable()) {
                makeInvisibleAll(check);
            } else {
                makeInvisibleAll(trash);
            }
            showAll(spinnerArea);
            goneAll(more);
            // The info button appears only for items backed by keys.
            if (i.keys != null) {
                showAll(info);
            } else {
                makeInvisibleAll(info);
            }

            check.setChecked(i.selected);
            name.setText(describeItem(i));
            status.setText(UiHelper.getSecurityStatusText(i, encryptionType));

            if (isEditable()) {
                // When the current filter matches the item, its trash icon, checkbox and check
                // area are all hidden.
                if (SignatureMatcher.matchesOption(i, filter)) {
                    makeInvisibleAll(trash, check, checkArea);
                }
            }

            // A key selector is built only for two or more keys, and its option texts reuse
            // describeKey.
            if (sizeOf(i.keys) > 1) {
                List<CharSequence> texts = describeKeys(i.keys);
                TextOptions options = new TextOptions(texts);

                // Starts on the primary key, or on the first key if the primary one isn't in the
                // list.
                int optionIndex = indexOfItem(i.keys, i.primaryKey);
                if (optionIndex == -1) {
                    optionIndex = 0;
                }

                // Choosing an option makes that key the item's primary key. The info button and
                // the byDisplayName order then use it.
                holder.spinner = new OptionSelector(spinnerAreaContent, name, options, optionIndex) {
                    @Override
                    protected void onOptionSelected(int option) {
                        i.primaryKey = i.keys.get(option);
                    }
                };

                // The corner arrow background is applied only on API level 11 and later.
                if (AppVersion.getSdkVersion() >= 11) {
                    spinnerArea.setBackgroundResource(R.drawable.arrow_top_right);
                }
            }
        } else {
            // Footer row: hides the item controls and shows the footer text instead.
            makeInvisibleAll(trash, check, checkArea);
            goneAll(spinnerArea);
            showAll(more);
            makeInvisibleAll(info);

            // Captured at bind time, so a click acts on the state shown when this footer was last
            // bound.
            final LoadMoreState state = footerState.state;
            footerView = more;

            showFooterText(state, footerView);

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More starts loading, Less collapses back to More, and Loading ignores taps.
                    if (state == LoadMoreState.More) {
                        onLoadingClicked();
                    } else if (state == LoadMoreState.Less) {
                        onMoreClicked();
                    } else if (state == LoadMoreState.Loading) {
                    } else {
                        throw new UnexpectedException(state);
                    }
                }
            });
        }

        // Also runs for the footer row, coloring its name text from the hidden checkbox.
        applyCheckColor(check, name);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemChecked(check, name, i);
            }
        });

        // Tapping around the checkbox toggles it first, then runs the same handling as a direct
        // checkbox tap.
        checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.toggleCheckBox(check);
                onItemChecked(check, name, i);
            }
        });

        // Shows key details only when a primary key is set: SMIME passes the key's name and PGP
        // its title.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i.primaryKey != null) {
                    if (isSmime()) {
                        UiHelper.showKeyInfo(getContext(), isPgp(), i.primaryKey.name);
                    } else if (isPgp()) {
                        UiHelper.showKeyInfo(getContext(), isPgp(), i.primaryKey.title);
                    } else {
                        throw new UnexpectedException();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Stored as the view's tag; it holds the latest OptionSelector built for the row.
     */
    private static class ViewHolder {
        public OptionSelector spinner;
    }
}
