/*
 * Spaces the items of a single-column list. Every item gets spacing on the left, the right and
 * below it, and only the item at layout position 0 also gets it above. Neighbours therefore sit
 * one spacing apart rather than two.
 */
package com.ct.acremotecontrol;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.left = this.spacing;
        rect.right = this.spacing;
        rect.bottom = this.spacing;
        if (recyclerView.getChildLayoutPosition(view) == 0) {
            rect.top = this.spacing;
        } else {
            rect.top = 0;
        }
    }
}
