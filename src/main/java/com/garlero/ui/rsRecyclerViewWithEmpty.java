/*
 * Extends RecyclerView so a separate empty view is shown while the adapter holds no items and
 * hidden otherwise. A data observer on the current adapter re-checks the item count on changes,
 * inserts and removes. setAdapter, setVisibility and setEmptyView run the same check, and hiding
 * the list hides the empty view too.
 */
package com.garlero.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class rsRecyclerViewWithEmpty extends RecyclerView
{
    public final String TAG = getClass().getSimpleName();

    @Nullable
    private View m_emptyView;

    public rsRecyclerViewWithEmpty(Context context) {
        super(context);
    }

    public rsRecyclerViewWithEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public rsRecyclerViewWithEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void displayEmptyViewIfEmpty() {
        // Without both an empty view and an adapter there is nothing to decide, so the empty view
        // keeps whatever visibility it last had.
        if (null == m_emptyView || null == getAdapter()) {
            return;
        }
        if (getAdapter().getItemCount() > 0) {
            m_emptyView.setVisibility(View.GONE);
        } else {
            m_emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only these three callbacks are overridden, because range changes and moves leave the item
     * count as it was.
     */
    private final AdapterDataObserver m_dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            displayEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            displayEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            displayEmptyViewIfEmpty();
        }
    };

    @Override
    public void setAdapter(@Nullable Adapter adapter) {

        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // toggles this view's empty view.
        Adapter oldAdapter = getAdapter();
        if (null != oldAdapter) {
            oldAdapter.unregisterAdapterDataObserver(m_dataObserver);
        }

        super.setAdapter(adapter);

        if (null != adapter) {
            adapter.registerAdapterDataObserver(m_dataObserver);
        }

        // Because our adapter just changed, we need to refresh the "empty view".
        displayEmptyViewIfEmpty();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (null == m_emptyView) {
            return;
        }

        // While the list itself is hidden the empty view is hidden too; becoming visible
        // re-applies the item-count rule.
        if (View.GONE == visibility || View.INVISIBLE == visibility) {
            m_emptyView.setVisibility(View.GONE);
        } else {
            displayEmptyViewIfEmpty();
        }
    }

    /**
     * Sets the view that is shown while the adapter has no items. Null means no empty view.
     * @param emptyView
     */
    public void setEmptyView(@Nullable View emptyView) {
        m_emptyView = emptyView;
        displayEmptyViewIfEmpty();
    }

}
