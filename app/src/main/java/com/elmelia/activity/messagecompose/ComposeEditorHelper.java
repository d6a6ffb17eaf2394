/*
 * Sets up the rich-text compose editor. It gathers the formatting buttons from the layout into an
 * EditorToolbar, initializes the editor with them and applies the default text color from
 * preferences. It then hooks the add-link button and a link-watching text listener onto the edit
 * text.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.editor.EditorToolbar;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.RichEditor;
import com.elmelia.R;
import com.elmelia.links.LinkTextWatcher;
import com.elmelia.links.LinkUtils;
import com.elmelia.preferences.Preferences;

public class ComposeEditorHelper {
    public static int getDefaultColor() {
        return Preferences.get().composeDefaultColor;
    }

    /**
     * Call only after a layout holding every toolbar id has been inflated. Each button is looked
     * up through the finder, and highlight and addLink are dereferenced right after init.
     */
    public static void setup(RichEditor editor, final MyEditText editText, ViewFinder finder, final Activity activity) {
        EditorToolbar config = new EditorToolbar();

        config.bold = finder.findView(R.id.bold);
        config.italic = finder.findView(R.id.italic);
        config.underline = finder.findView(R.id.underline);
        config.strikethrough = finder.findView(R.id.strikethrough);
        config.font = finder.findView(R.id.font);
        config.bullets = finder.findView(R.id.bullets);
        config.superscript = finder.findView(R.id.superscript);
        config.subscript = finder.findView(R.id.subscript);
        config.size = finder.findView(R.id.size);
        config.color = finder.findView(R.id.color);
        config.highlight = finder.findView(R.id.highlight);
        config.smile = finder.findView(R.id.smile);
        config.image = finder.findView(R.id.image);
        config.clearFormatting = finder.findView(R.id.clear_formatting);
        config.addLink = finder.findView(R.id.add_link);

        editor.init(activity, editText, config);

        int defaultColor = getDefaultColor();
        // A stored color of -1 reaches the editor as 0. Any other value, such as 0xFF336699,
        // passes through unchanged.
        editor.setDefaultColor(defaultColor == -1 ? 0 : defaultColor);

        // This runs after init, so it overrides any visibility that init gave the highlight
        // button.
        config.highlight.setVisibility(View.VISIBLE);

        config.addLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddLink(activity, editText);
            }
        });

        // Each text change is also seen by a LinkTextWatcher bound to the activity.
        editText.addTextChangedListener(new LinkTextWatcher(activity));
    }

    /**
     * Passes the edit text's live Editable, so LinkUtils inserts the link straight into the text
     * being edited.
     */
    private static void handleAddLink(Activity activity, EditText editText) {
        final Editable editable = editText.getText();

        LinkUtils.insertLink(activity, editable);

    }
}
