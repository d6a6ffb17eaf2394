/*
 * Debug-style screen listing the system's print jobs, each shown as indented JSON of its
 * properties. The list is filled once in onCreate; the adapter builds each row in code with a view
 * holder stored as the row's tag, and bind reads that holder back.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintJob;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.TextItemAdapter;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.helpers.AppHelper;

import java.util.List;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class PrintJobsActivity extends MdActivityStyled {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();

        ListView listView = new ListView(context);
        LayoutBuilder.wrap(listView);
        setContentView(listView);

        TextItemAdapter adapter = new TextItemAdapter(context) {
            @Override
            protected View createTextView(Context context, Object item, int position, ViewGroup parent) {
                PrintJobsActivity.PrintJobViewHolder holder = new PrintJobsActivity.PrintJobViewHolder();
                LayoutBuilder layoutBuilder = LayoutBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.VERTICAL);
                {
                    LayoutBuilder.addChild(layoutBuilder, holder.textView = new TextView(context)).matchWidthWrapHeight().singleLine(false);
                }

                {
                    LayoutBuilder.addChild(layoutBuilder, new LinearLayout(context)).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(AppHelper.activeCount).backgroundColor(0xFFEEAA99);
                }

                // The holder is attached as a tag so bindTextView can reach the text view without
                // searching.
                CommonHelpers.setTag(layoutBuilder.getView(), holder);
                return layoutBuilder.getView();
            }

            @Override
            protected void bindTextView(View view, Object item, int position) {
                PrintJobsActivity.PrintJobViewHolder holder = (PrintJobsActivity.PrintJobViewHolder) CommonHelpers.getTagValue(view);

                PrintJob printJob = (PrintJob) item;
                // The job is converted reflectively to JSON and printed with an indent of 2; a
                // JSONException is rethrown unchecked.
                JSONObject printJobProps = AppHelper.objectToJson(printJob, true);
                try {
                    holder.textView.setText(printJobProps.toString(2));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        listView.setAdapter(adapter);

        // Jobs are read once here, so the list does not update while the screen stays open.
        List<PrintJob> printJobs = AppHelper.getPrintManager(getContext()).getPrintJobs();
        adapter.setItems(printJobs);
    }

    private static class PrintJobViewHolder {
        protected TextView textView;
    }
}
