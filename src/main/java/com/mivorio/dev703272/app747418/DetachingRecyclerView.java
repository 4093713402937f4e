/*
 * RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Swapping in null with true removes and recycles the current item views; a view attached
        // again shows nothing until an adapter is set anew.
        swapAdapter(null, true);
    }
}
