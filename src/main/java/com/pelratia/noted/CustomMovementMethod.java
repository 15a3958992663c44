/*
 * Makes tapped ClickableSpans in a TextView behave as links while keeping arrow-key movement. A
 * press on a span selects the span's text, a release calls its onClick, and both events are
 * consumed. Any other touch goes to ArrowKeyMovementMethod. One lazily created instance is shared
 * by every caller.
 */
package com.pelratia.noted;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomMovementMethod extends ArrowKeyMovementMethod {

    private static CustomMovementMethod sInstance;

    /**
     * Creates the shared instance on the first call; the creation is not synchronized.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN))
        {

            // Maps the touch from view coordinates to layout coordinates by removing padding and
            // adding scroll. For example, x 100 with left padding 16 and scrollX 40 gives 124.
            int x = (int)event.getX();
            int y = (int)event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // These are the spans covering the touched character offset; when several overlap,
            // only the first one is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {

                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
