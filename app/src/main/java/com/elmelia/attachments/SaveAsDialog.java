/*
 * Lets the user edit a file name and extension for one attachment item. On save it tags the item's
 * message with the chosen name and posts the item to the OnAttachmentsListener on the event bus.
 * With a folder, the dialog shows the full path and offers an "Avoid duplicates" option that
 * appends a counter until the name is free; the button reads Overwrite when the target file
 * already exists. Without a folder, the option is hidden and the name is built from the two
 * inputs. Every edit and every checkbox click goes through updateFileName, which keeps the path
 * and button text current.
 */
package com.elmelia.attachments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.reflect.Counter;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.messageactivity.events.OnAttachmentsListener;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.util.List;

public class SaveAsDialog extends Dialog {

    private EventBus eventBus;
    private AttachmentItem target;
    private String folder;
    private String fileName;
    /**
     * Holds the child views, which stay null until onCreate builds the layout.
     */
    private SaveFileDialogViews views = new SaveFileDialogViews();

    public SaveAsDialog(Context context, EventBus eventBus, AttachmentItem target, String folder, String fileName) {
        super(context);
        this.eventBus = eventBus;
        this.target = target;
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * Returns the color the text list uses for the enabled state, or opaque red when none matches.
     */
    public static int getEnabledColor(TextView v) {
        int[] state = new int[]{android.R.attr.state_enabled};
        int def = 0xFFFF0000;
        return v.getTextColors().getColorForState(state, def);
    }

    private boolean fileExists(File file) {
        return file.exists();
    }

    private boolean fileExistsInFolder(String fileName) {
        return fileExists(new File(folder, fileName));
    }

    public static int getEmptyColor(TextView v) {
        int[] state = new int[]{android.R.attr.state_empty};
        int def = 0xFFFF0000;
        return v.getTextColors().getColorForState(state, def);
    }

    /**
     * The separator is built disabled, so forcing its enabled color keeps the dot from looking
     * greyed out.
     */
    private void applyTextColor(TextView v) {
        int enabledColor = getEnabledColor(v);
        v.setTextColor(enabledColor);
    }

    protected void saveAndClose() {
        // With a folder, the saved name comes from the path label set by updateFileName, which may
        // carry a counter suffix; without one, it is rebuilt from the trimmed inputs.
        String path = folder != null ? CommonHelpers.textOf(views.pathView) : String.format("%s.%s", CommonHelpers.trim(CommonHelpers.textOf(views.fileNameInput)), CommonHelpers.trim(CommonHelpers.textOf(views.extensionInput)));
        File f = CommonHelpers.toFile(path);
        // Only the last path segment is stored, so "dir/report (1).pdf" yields "report (1).pdf".
        String pathShortened = f.getName();
        target.message.tag = pathShortened;
        List<AttachmentItem> items = CommonHelpers.listOf(target);
        // The item is sent as a single-element list.
        eventBus.getListener(OnAttachmentsListener.class).onAttachments(items);

        dismiss();
    }

    public void updateFileName() {
        String name;

        name = String.format("%s.%s", CommonHelpers.trim(CommonHelpers.textOf(views.fileNameInput)), CommonHelpers.trim(CommonHelpers.textOf(views.extensionInput)));

        if (folder != null) {
            // The checkbox reads "Avoid duplicates", so checked means pick a free name rather than
            // overwrite.
            if (views.overwriteCheckBox.isChecked() && fileExistsInFolder(name)) {
                // Tries suffixes 1, 2, and so on in order; if report.pdf and report (1).pdf both
                // exist, the loop stops at report (2).pdf.
                for(int i = 1; i < Integer.MAX_VALUE; ++i) {
                    name = String.format("%s (%s).%s", CommonHelpers.trim(CommonHelpers.textOf(views.fileNameInput)), i, CommonHelpers.trim(CommonHelpers.textOf(views.extensionInput)));
                    if (!fileExistsInFolder(name)) {
                        break;
                    }
                }
            }

            File file = new File(folder, name);
            // With the checkbox clear and the name taken, the button offers Overwrite; after the
            // loop finds a free name it reads Save.
            if (fileExists(file)) {
                views.saveButton.setText("Overwrite");
            } else {
                views.saveButton.setText("Save");
            }
            views.pathView.setText(file.getPath());
        } else {
            views.saveButton.setText("Save");
            views.pathView.setText(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come before any content, because Android rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Context c = getContext();

        int padding = DimensionUtils.dipToPx(24);
        int margin24 = padding;
        int margin16 = DimensionUtils.dipToPx(16);
        int margin0 = 0;
        int margin8px = DimensionUtils.dipToPx(8);
        int id = R.id.id1;
        // Hands out successive view ids starting from id1, since RelativeLayout rules refer to
        // siblings by id.
        Counter counter = new Counter(id);
        LayoutBuilder bRoot = LayoutBuilder.wrap(new LinearLayout(c)).orientation(LinearLayout.VERTICAL);
        CommonHelpers.setDialogContent(this,bRoot);
        LayoutBuilder bInputArea = LayoutBuilder.addChild(bRoot,new RelativeLayout(c)).matchWidthWrapHeight().withNewId(counter).margin(margin16).bottomMargin(margin0);
        LayoutBuilder.addChild(bRoot,views.pathView = new TextView(c)).matchWidthWrapHeight().ellipsize(TextUtils.TruncateAt.START).leftMargin(margin24).rightMargin(margin24);
        LayoutBuilder.addChild(bRoot, views.overwriteCheckBox = new AppCompatCheckBox(c)).matchWidthWrapHeight().withNewId(counter).margin(margin24).topMargin(margin0).bottomMargin(margin8px);
        LayoutBuilder bButtonRow = LayoutBuilder.addChild(bRoot, new LinearLayout(c)).matchWidthWrapHeight().withNewId(counter).orientation(LinearLayout.VERTICAL);
        // The extension pins to the right edge, the separator sits to its left on the same
        // baseline, and the name input fills the remaining space to the left.
        LayoutBuilder.addChild(bInputArea, views.extensionInput = new EditText(c)).wrapBoth().withNewId(counter).addSingleRule(RelativeLayout.ALIGN_PARENT_RIGHT).minWidth(DimensionUtils.dipToPx(50));
        LayoutBuilder.addChild(bInputArea, views.separatorView = new TextView(c)).wrapBoth().withNewId(counter).addRuleToView(RelativeLayout.LEFT_OF, views.extensionInput).text(" . ").enabled(false).addRuleToView(RelativeLayout.ALIGN_BASELINE, views.extensionInput);
        LayoutBuilder.addChild(bInputArea, views.fileNameInput = new EditText(c)).matchWidthWrapHeight().withNewId(counter).addRuleToView(RelativeLayout.LEFT_OF, views.separatorView);
        LayoutBuilder.addChild(bButtonRow, views.saveButton = new AppCompatButton(c)).wrapBoth().layoutGravity(Gravity.CENTER).text(Strings.translate("Save"));

        views.overwriteCheckBox.setText(Strings.translate("Avoid duplicates"));

        views.fileNameInput.setSelectAllOnFocus(true);
        views.extensionInput.setSelectAllOnFocus(true);
        // Giving initial focus to the non-editable separator stops either input from taking focus,
        // and selecting its text, when the dialog opens.
        views.separatorView.setFocusable(true);
        views.separatorView.setFocusableInTouchMode(true);
        views.separatorView.requestFocus();

        File file = new File(fileName);
        // The initial text is set before the watchers are attached, so it does not trigger
        // updateFileName before the checkbox state is settled.
        views.fileNameInput.setText(FileNames.getBaseName(file));
        views.extensionInput.setText(FileNames.getExtensionWithoutDot(file));

        TextWatcher watch = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFileName();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        views.fileNameInput.addTextChangedListener(watch);
        views.extensionInput.addTextChangedListener(watch);

        views.overwriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFileName();
            }
        });

        views.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndClose();
            }
        });

        if (folder != null) {
            CommonHelpers.showAll(views.overwriteCheckBox);
            views.overwriteCheckBox.setChecked(true);
        } else {
            CommonHelpers.goneAll(views.overwriteCheckBox);
            views.overwriteCheckBox.setChecked(false);
        }


        applyTextColor(views.separatorView);

        // This explicit call fills in the path and button text once, after the checkbox state is
        // final.
        updateFileName();
    }

    public static class SaveFileDialogViews {
        EditText fileNameInput;
        EditText extensionInput;
        TextView separatorView;
        TextView pathView;
        CheckBox overwriteCheckBox;
        TextView saveButton;
    }
}
