/*
 * Lets the user style the message list while watching six made-up messages rendered by
 * MessagesListAdapter. Toolbar buttons and overflow items are created with integer ids, and every
 * tap arrives in call(int), which maps the id to an action. Each action follows one pattern: load
 * a copy of Preferences, change one field, save it, then call refreshList so the themes reload and
 * the list is redrawn. The subject color is chosen in ColorPickerActivity under request code 17
 * and applied in onActivityResult. Help is shown as HTML in FaqActivity.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.commons.utils.ResourceUtils;
import com.elmelia.DrawableIds;
import com.elmelia.ThemeIcons;
import com.elmelia.IntCallback;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageRowModel;
import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.activity.messageslist.OnSubjectColorChanged;
import com.elmelia.parsing.MailUtils;
import com.elmelia.bc.popup.PopupViewHolder;

import java.util.List;

import org.openintents.colorpicker.ColorPickerActivity;

public class PreviewSubjectColor extends MdActivity implements IntCallback {

    /**
     * Created once in onCreate. resetAdapter detaches and reattaches this same instance on every
     * refresh, so the sample rows are never rebuilt.
     */
    private MessagesListAdapter adapter;

    /**
     * Supplies the icon ids for the overflow items added in setupToolbars.
     */
    private ThemeIcons listRenderer;
    private final ListViewHolder listViewHolder = new ListViewHolder();

    private ToolbarController topToolbar;
    private ToolbarController bottomToolbar;

    /**
     * Bound to the info_bar view in setupToolbars. onCreate uses its text and close button only
     * after that call.
     */
    PopupViewHolder infoBarHolder = new PopupViewHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.preview_subject_color);

        findListView();

        listRenderer = new ThemeIcons(this);

        adapter = new MessagesListAdapter(this);
        listViewHolder.listView.setAdapter(adapter);

        List<MessageRowModel> messages = createSampleMessages();

        adapter.setItems(messages);

        setupToolbars();

        // Must follow setupToolbars, which binds infoBarHolder to its view.
        infoBarHolder.text.setText(Strings.localize("Hit the buttons below to change the appearance of your Inbox."));

        infoBarHolder.closeButton.setOnClickListener(new SubjectColorPreviewClickListener(this));
    }

    /**
     * Builds six rows. The first is selected, the third and fourth are marked important, and the
     * fourth and fifth carry priorities 3 and 4.
     */
    private List<MessageRowModel> createSampleMessages() {
        List<MessageRowModel> messages = CollectionUtils.newList();
        addSampleMessage(messages, "Charles", "We have been guided by thee hitherto", false, 0, true);
        addSampleMessage(messages, "Alencon", "We'll set thy statue in some holy place", false);
        addSampleMessage(messages, "Joan la Pucelle", "Then thus it must be; this doth Joan devise", true);
        addSampleMessage(messages, "Charles", "Ay, marry", true, 3, false);
        addSampleMessage(messages, "Alencon", "For ever should they be expulsed ", false, 4, false);
        addSampleMessage(messages, "Burgundy", "Who craves a parley with the Burgundy?", false);
        return messages;
    }

    /**
     * The unread argument is stored in rowModel.important. Every row gets the same fixed date and
     * time texts, so only sender, subject, flags and priority vary.
     */
    private void addSampleMessage(
            List<MessageRowModel> messages,
            String sender,
            String subject,
            boolean unread,
            int priority,
            boolean selected
    ) {
        MessageRowModel rowModel = new MessageRowModel();
        rowModel.senderLine = sender;
        rowModel.previewText = subject;
        rowModel.important = unread;
        rowModel.priority = priority;
        rowModel.dateLabel = "Today";
        rowModel.timeText = "15 Apr 2013";
        rowModel.timeLabel = "17:45";
        rowModel.selected = selected;

        messages.add(rowModel);
    }

    /**
     * Shorthand for an unselected row with priority 0.
     */
    private void addSampleMessage(List<MessageRowModel> messages, String sender, String subject, boolean unread) {
        addSampleMessage(messages, sender, subject, unread, 0, false);
    }

    private void findListView() {
        listViewHolder.listView = CollectionUtils.findView(this, ViewIds.list);
    }

    /**
     * Top-toolbar ids 43 to 47 and overflow ids 56, 48, 50, 49 and 57 must match the branches in
     * call(int). The bottom toolbar starts hidden and receives its buttons only in
     * toggleDividersToolbar.
     */
    private void setupToolbars() {
        infoBarHolder.bind(CollectionUtils.findView(this, ViewIds.info_bar));

        topToolbar = new ToolbarController(this, ViewIds.toolbar1, true, this);
        bottomToolbar = new ToolbarController(this, ViewIds.toolbar2, false, this);

        // An opaque ARGB color, set before hiding so the toolbar already has it when shown.
        bottomToolbar.setBackground(0xFF333333);

        bottomToolbar.hide();

        topToolbar.addButton(43, Strings.localize("Make text larger"), DrawableIds.set_a_text_size_large_dark);
        topToolbar.addButton(44, Strings.localize("Make text smaller"), DrawableIds.set_a_text_size_small_dark);
        topToolbar.addButton(45, Strings.localize("Dividers"), DrawableIds.set_a_dividers_dark);
        topToolbar.addButton(46, Strings.localize("Bold unread subject"), DrawableIds.set_a_bold_dark);
        topToolbar.addButton(47, Strings.getColorsLabel(), DrawableIds.set_a_colors_dark);

        List<ToolbarItem> overflowItems = CollectionUtils.newList();

        addToolbarItem(overflowItems, 56, Strings.localize("Checkboxes placement"), listRenderer.checkboxPlacementId);
        addToolbarItem(overflowItems, 48, Strings.localize("Checkboxes style"), listRenderer.checkboxId);
        addToolbarItem(overflowItems, 50, Strings.localize("Highlight unread"), listRenderer.highlightRowsId);
        addToolbarItem(overflowItems, 49, Strings.localize("Restore defaults"), listRenderer.clearFormattingId);

        addToolbarItem(overflowItems, 57, Strings.localize("Help"), listRenderer.helpId);

        topToolbar.setOverflowItems(overflowItems);

    }

    private void addToolbarItem(List<ToolbarItem> items, int id, String text, int icon) {
        items.add(MailUtils.newToolbarItemWithIcon(id, text, icon));
    }

    private void addToolbarItem(List<ToolbarItem> items, int id, String text) {
        items.add(MailUtils.newToolbarItem(id, text));
    }

    /**
     * Like the other toggles, this edits a loaded copy and saves it, so nothing changes in storage
     * until save() runs.
     */
    protected void toggleOldCheckboxes() {
        Preferences preferences = Preferences.loadCopy();

        preferences.oldCheckboxes = !preferences.oldCheckboxes;

        preferences.save();
        refreshList();
    }

    protected void toggleCheckBoxesOnLeftSide() {
        Preferences preferences = Preferences.loadCopy();

        preferences.checkBoxesOnLeftSide = !preferences.checkBoxesOnLeftSide;

        preferences.save();
        refreshList();
    }

    /**
     * Steps boldMode through 0, 1, 2 and back to 0.
     */
    protected void cycleBoldMode() {
        Preferences preferences = Preferences.loadCopy();

        preferences.boldMode = cycle(preferences.boldMode, 3);

        preferences.save();

        refreshList();
    }

    /**
     * Example with upTo 3: 0 gives 1, 1 gives 2, 2 gives 0.
     */
    private int cycle(int value, int upTo) {
        return (value + 1) % upTo;
    }

    /**
     * The toolbar is cleared before the buttons are added, so reopening it never duplicates them.
     * Ids 52 to 55 become dividersMode 0 to 3 in call(int).
     */
    protected void toggleDividersToolbar() {
        if (bottomToolbar.isShown()) {
            bottomToolbar.hide();
        } else {
            bottomToolbar.show();

            bottomToolbar.clear();

            bottomToolbar.addButton(52, Strings.localize("No dividers"), DrawableIds.set_a_dividers_0_dark);
            bottomToolbar.addButton(53, Strings.localize("Dark dividers"), DrawableIds.set_a_dividers_1_dark);
            bottomToolbar.addButton(54, Strings.localize("Grey dividers"), DrawableIds.set_a_dividers_2_dark);
            bottomToolbar.addButton(55, Strings.localize("Light dividers"), DrawableIds.set_a_dividers_3_dark);
        }
    }

    private void pickSubjectColor() {
        openColorPicker();
    }

    /**
     * Example: sizeMode 4 with +1 gives 5, which is stored as 4; sizeMode 0 with -1 gives -1,
     * which is stored as 0. call(int) passes -1 for id 43 and +1 for id 44.
     */
    protected void changeTextSize(int positiveToIncrease) {
        Preferences preferences = Preferences.loadCopy();

        // Clamp the size mode to the range 0..4
        int x = preferences.sizeMode + positiveToIncrease;
        if (x < 0) x = 0;
        preferences.sizeMode = x <= 4 ? x : 4;

        preferences.save();

        refreshList();
    }

    private void refreshList() {
        // The themes (this sample's and the inbox rows') are reloaded first; reattaching the
        // adapter then rebuilds the visible rows with it.
        MessageListTheme.reload();
        MessagesListTheme.initialize();
        MessageListStore.get(this).invalidate();
        resetAdapter();
    }

    /**
     * Detaching first makes the ListView drop its current rows before the same adapter is attached
     * again, so every row is redrawn with the reloaded theme.
     */
    private void resetAdapter() {
        listViewHolder.listView.setAdapter(null);
        listViewHolder.listView.setAdapter(adapter);
    }

    /**
     * Receives the id of any tapped toolbar button or overflow item. Ids not listed here are
     * ignored.
     */
    @Override
    public void call(int action) {
        if (action == 43) {
            changeTextSize(-1);
        } else if (action == 44) {
            changeTextSize(+1);
        } else if (action == 45) {
            toggleDividersToolbar();
        } else if (action == 46) {
            cycleBoldMode();
        } else if (action == 47) {
            pickSubjectColor();
        } else if (action == 48) {
            toggleOldCheckboxes();
        } else if (action == 56) {
            toggleCheckBoxesOnLeftSide();
        } else if (action == 49) {
            confirmRestoreDefaults();
        } else if (action == 57) {
            showHelp();
        } else if (action == 50) {
            toggleHighlightUnread();
        } else if (action == 52) {
            // Ids 52 to 55 write dividersMode 0 to 3 directly, then refresh like the other
            // actions.
            Preferences preferences = Preferences.loadCopy();
            preferences.dividersMode = 0;
            preferences.save();
            refreshList();
        } else if (action == 53) {
            Preferences preferences = Preferences.loadCopy();
            preferences.dividersMode = 1;
            preferences.save();
            refreshList();
        } else if (action == 54) {
            Preferences preferences = Preferences.loadCopy();
            preferences.dividersMode = 2;
            preferences.save();
            refreshList();
        } else if (action == 55) {
            Preferences preferences = Preferences.loadCopy();
            preferences.dividersMode = 3;
            preferences.save();
            refreshList();
        }
    }

    private void toggleHighlightUnread() {
        Preferences p = Preferences.loadCopy();

        p.highlightUnread = !p.highlightUnread;

        p.save();
        refreshList();
    }

    /**
     * Shows a confirm dialog. OK runs SubjectColorPreviewRunnable, and cancel runs
     * MailConstants.EMPTY_RUNNABLE, so cancelling changes nothing.
     */
    private void confirmRestoreDefaults() {
        Runnable onOK = new SubjectColorPreviewRunnable(this);

        showConfirmDialog(Strings.localize("Restore defaults"), Strings.localize("Are you sure you want to revert to the default style?"), onOK);
    }

    /**
     * A freshly constructed Preferences supplies the default values. Only the style fields in
     * copyPreferences are overwritten on the loaded copy, so its other fields keep their saved
     * values.
     */
    final void restoreDefaults() {
        Preferences copy = new Preferences();
        Preferences current = Preferences.loadCopy();

        copyPreferences(current, copy);

        current.save();

        refreshList();
    }

    private void showConfirmDialog(String title, CharSequence message, Runnable onOK) {
        MessageDialogs.showConfirm(this, title, message, onOK, MailConstants.EMPTY_RUNNABLE);
    }

    /**
     * Writes the seven list-style fields from the second argument into the first. subjectColor
     * comes from getDefaultSubjectColor, which also reads a fresh Preferences.
     */
    private void copyPreferences(Preferences current, Preferences copy) {
        current.sizeMode = copy.sizeMode;
        current.boldMode = copy.boldMode;
        current.dividersMode = copy.dividersMode;
        current.oldCheckboxes = copy.oldCheckboxes;
        current.subjectColor = getDefaultSubjectColor();
        current.highlightUnread = copy.highlightUnread;
        current.checkBoxesOnLeftSide = copy.checkBoxesOnLeftSide;
    }

    /**
     * Passes the theme's current subject color and the default color to the picker. The result
     * returns to onActivityResult under request code 17.
     */
    private void openColorPicker() {
        int currentColor = MessageListTheme.get(this).getSubjectColor();

        Intent intent = new Intent(this, ColorPickerActivity.class);
        intent.putExtra("org.openintents.extra.COLOR", currentColor);
        intent.putExtra("defaultColor", getDefaultSubjectColor());
        startActivityForResult(intent, 17);
    }

    /**
     * The subject color a newly constructed Preferences starts with.
     */
    private int getDefaultSubjectColor() {
        return new Preferences().subjectColor;
    }

    /**
     * Acts only on request code 17 with RESULT_OK. If the color extra is missing, -1 is stored,
     * which as an ARGB int is opaque white. The OnSubjectColorChanged service from commonService
     * is run before the list is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Preferences preferences = Preferences.loadCopy();

            preferences.subjectColor = data.getIntExtra("org.openintents.extra.COLOR", -1);

            preferences.save();

            commonService.get(OnSubjectColorChanged.class).run();

            refreshList();
        }
    }

    private void showHelp() {
        Context context = this;

        String text = ResourceUtils.readRawResource(context, RawIds.help_about_messages_list_styling);

        text = replacePlaceholder(text, "{big-text}", "set_a_text_size_large_dark", DrawableIds.set_a_text_size_large_dark);

        text = replacePlaceholder(text, "{small-text}", "set_a_text_size_small_dark", DrawableIds.set_a_text_size_small_dark);

        text = replacePlaceholder(text, "{dividers}", "set_a_dividers_dark", DrawableIds.set_a_dividers_dark);

        text = replacePlaceholder(text, "{boldness}", "set_a_bold_dark", DrawableIds.set_a_bold_dark);

        text = replacePlaceholder(text, "{text-color}", "set_a_text_color_dark", DrawableIds.set_a_text_color_dark);

        text = replacePlaceholder(text, "{checkbox-placement}", "set_a_checkbox_placement_dark", DrawableIds.set_a_checkbox_placement_dark);

        text = replacePlaceholder(text, "{checkbox-style}", "set_a_checkbox_dark", DrawableIds.set_a_checkbox_dark);

        text = replacePlaceholder(text, "{highlight-unread-mail}", "set_a_highlight_rows_dark", DrawableIds.set_a_highlight_rows_dark);

        text = replacePlaceholder(text, "{restore-defaults}", "set_a_clear_formatting_dark", DrawableIds.set_a_clear_formatting_dark);

        FaqActivity.startWithHtmlAndColor(this, Strings.getFaqTitle(), text, Color.DKGRAY);
    }

    private String replacePlaceholder(String text, String placeholder, String imageName, int imageDrawable) {
        return text.replace(placeholder, String.format("file://%s", MailUtils.getHtmlImagePath(imageDrawable, imageName)));
    }

}
