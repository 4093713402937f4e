/*
 * Grid layout manager that adjusts its column count to the attached RecyclerView's width, so each
 * column lands near a target width. On attach it keeps a weak reference to the view and recomputes
 * the span count. If the view has no width yet, a one-shot global layout listener repeats the
 * computation after the first layout. Every setSpanCount call is recorded in currentSpanCount, and
 * later recomputes start from that value.
 */
package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly and cleared on detach, so while detached computeSpanCount returns its argument
     * unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int currentSpanCount;
    /** The count given at construction. It alone sets the target column width. */
    protected final int initialSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        initialSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it runs once per registration; before Jelly
            // Bean only the older removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(currentSpanCount));
        }
    }

    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return spanCount;
        }

        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
        } else {
            Context context = recyclerView.getContext();
            // When columns should not be fitted, the count is left as given.
            if (DeviceUtils.shouldFitColumns(context)) {
                int width = recyclerView.getWidth();

                // Target column width: the reference width split across the initial span count, so
                // a recompute from an adjusted count keeps the same target.
                int swidth = DeviceUtils.getReferenceWidth(context) / initialSpanCount;

                // Pick the column count whose column width is closest to the reference width.
                int difference = 0;
                int bestDifference = Integer.MAX_VALUE;
                int bestSpanCount = spanCount;

                // Only counts from spanCount up to spanCount + 8 are tried, so the result never
                // drops below the incoming count. The search stops once the gap starts growing,
                // and ties keep the smaller count. For a 1080 px view with a 360 px target
                // starting at 2: 540 (gap 180), 360 (gap 0), 270 (gap 90, stop), giving 3.
                for (int i = 0; i < 9; i++) {
                    int localSpanCount = spanCount + i;
                    int size = width / localSpanCount;
                    difference = Math.abs(size - swidth);

                    if (difference < bestDifference) {
                        bestDifference = difference;
                        bestSpanCount = localSpanCount;
                    } else if (difference > bestDifference) {
                        break;
                    }
                }

                return bestSpanCount;
            } else {
                return spanCount;
            }
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerRef = new WeakReference<>(view);

        int spanCount = computeSpanCount(currentSpanCount);
        setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        currentSpanCount = spanCount;
    }
}
