/*
 * Stand-in for com.tsuryo.swipeablerv, a library that no package registry serves: a RecyclerView
 * whose rows are swiped left or right through androidx's ItemTouchHelper.
 */
package com.tsuryo.swipeablerv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeableRecyclerView extends RecyclerView {

    public SwipeableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands each finished swipe on a row to listener, by direction. */
    public void setListener(SwipeLeftRightCallback.Listener listener) {
        new ItemTouchHelper(new SwipeLeftRightCallback(listener)).attachToRecyclerView(this);
    }
}
