/*
 * Shows whether the app is on the battery-optimization whitelist and offers a button to add it or
 * remove it. onCreate inflates the layout, binds the buttons, registers a change callback and
 * draws the status. Clicks are passed on to BatteryOptimizations. Change callbacks and the
 * matching activity results both lead back to refreshStatus, so the screen follows the current
 * state.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.Utils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.BatteryOptimizations;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.events.Callback;

public class DozeWhitelistActivity extends MdActivityStyled implements View.OnClickListener {
    private Views views = new Views();

    public static void start(Context context) {
        Intent intent = new Intent(context, DozeWhitelistActivity.class);
        context.startActivity(intent);
    }

    private void listenForWhitelistChanges() {
        // Re-reads the whitelist state each time the callback reports a change.
        Listeners.add(owner, new Callback() {
            @Override
            public void onChanged() {
                refreshStatus();
            }
        });
    }

    private void bindViews() {
        views.addButton = (Button) findViewById(R.id.add);
        views.removeButton = (Button) findViewById(R.id.remove);
        views.statusText = (TextView) findViewById(R.id.isWhitelisted);

        views.addButton.setOnClickListener(this);
        views.removeButton.setOnClickListener(this);
    }

    /**
     * Reads the current state and updates the text and the buttons together. It needs bindViews to
     * have run first.
     */
    private void refreshStatus() {
        boolean whitelisted = BatteryOptimizations.isWhitelisted();
        // When the app is whitelisted, the translated pattern gets the capitalized yes word.
        // Otherwise it gets the capitalized no word.
        views.statusText.setText(String.format(Strings.translate("Is whitelisted: %s"), StringUtils.capitalize(whitelisted ? Strings.yes() : Strings.no())));
        // Exactly one button is visible: remove while whitelisted, add while not.
        if (whitelisted) {
            Utils.setVisible(false, new View[]{views.addButton});
            Utils.setVisible(true, new View[]{views.removeButton});
        } else {
            Utils.setVisible(true, new View[]{views.addButton});
            Utils.setVisible(false, new View[]{views.removeButton});
        }
    }

    private void requestWhitelist() {
        BatteryOptimizations.requestWhitelist(this);
    }

    private void removeFromWhitelist() {
        BatteryOptimizations.removeFromWhitelist(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only these two request codes refresh the status. Every request code, matched or not,
            // still reaches the superclass below.
            case 49:
            case 51:
                refreshStatus();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored buttons, and any other view is ignored.
        if (v == views.addButton) {
            requestWhitelist();
        } else if (v == views.removeButton) {
            removeFromWhitelist();
        }
    }

    /**
     * Holds the views found in bindViews. The fields stay null until that runs.
     */
    private static class Views {
        public Button addButton;
        public Button removeButton;
        public TextView statusText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doze_whitelist);
        // The order matters here, because refreshStatus writes into the views that bindViews fills
        // in.
        bindViews();
        listenForWhitelistChanges();
        refreshStatus();
    }
}
