/*
 * Runs after every edit and makes each attached foreground color span in the text use the
 * controller's divider color. A span with another color is removed and replaced by a new span over
 * the same range with the same flags.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.editor.spans.SpanUtils;

class ForegroundColorWatcher implements TextWatcher {
    final ComposeFieldsController compose;

    ForegroundColorWatcher(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int after, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (Object span : SpanUtils.getSpans(s)) {
            if (span instanceof ForegroundColorSpan) {
                // Spans that are listed but no longer attached are skipped, since they have no
                // range to copy.
                if (!SpanUtils.isAttached(s, span)) {
                    continue;
                }
                ForegroundColorSpan mySpan = (ForegroundColorSpan) span;
                if (mySpan.getForegroundColor() != compose.getDividerColor()) {
                    // Flags, start and end are read before removeSpan, because after removal the
                    // span no longer has them.
                    int x = s.getSpanFlags(span);
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    s.removeSpan(span);
                    s.setSpan(
                            new ForegroundColorSpan(compose.getDividerColor()),
                            start,
                            end,
                            x);
                }
            }
        }
    }
}
