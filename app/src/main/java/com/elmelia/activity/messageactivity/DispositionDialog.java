/*
 * An HtmlDialog that adds one clickable bar below the content; tapping the bar runs
 * DispositionClickListener with this dialog and the disposition given at construction.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.dsn.Disposition;

class DispositionDialog extends HtmlDialog {
    private final Context viewContext;
    private final Disposition disposition;

    DispositionDialog(Context context, Spannable text, Context aViewContext, Disposition aDisposition) {
        super(context, text);
        viewContext = aViewContext;
        disposition = aDisposition;
    }

    @Override
    protected void addBottomBars(LinearLayout aBottomBarsContainer) {

        // The bar is inflated from viewContext rather than the dialog's context and with no
        // parent, so addView attaches it; HtmlDialog.onCreate calls this hook after the containers
        // are found.
        View row = View.inflate(viewContext, R.layout.show_disposition_bar, null);
        aBottomBarsContainer.addView(row);

        TextView text = CollectionUtils.findView(row, R.id.text);
        text.setText(Strings.showDisposition());

        row.setOnClickListener(new DispositionClickListener(this, disposition));
    }
}
