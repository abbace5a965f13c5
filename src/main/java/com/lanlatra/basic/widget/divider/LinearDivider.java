/*
 * The Builder collects the layout manager, the style and four margins, which the decoration reads
 * once. getItemOffsets reserves a gap after rows other than the last, and onDraw paints a line of
 * the style's size and colour into that gap, placed by the margins.
 */
package com.lanlatra.basic.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatra.basic.widget.divider.style.DividerStyle;
import com.lanlatra.video.modules.common.widget.divider.MarginSize;

/** A divider between the rows of a LinearLayoutManager's list, in a DividerStyle, with margins around it. */
public class LinearDivider extends RecyclerView.ItemDecoration {
    /**
     * Read once here; a later orientation change on the layout manager is not followed.
     */
    private final boolean vertical;
    private final DividerStyle style;
    private final int left, top, right, bottom;
    private final Paint paint = new Paint();

    LinearDivider(Builder builder) {
        vertical = builder.layoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
        style = builder.style;
        left = builder.left;
        top = builder.top;
        right = builder.right;
        bottom = builder.bottom;
        paint.setColor(style.getColor());
    }

    /** Every row but the last is followed by the line and the margins along the list. */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position get no gap either. With 5 items, positions 0 to 3 get a
        // gap and 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            // The gap below the row holds top margin, line and bottom margin, e.g. 4 + 1 + 4 = 9.
            outRect.set(0, 0, 0, top + style.getSize() + bottom);
        } else {
            outRect.set(0, 0, left + style.getSize() + right, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn for the rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            if (vertical) {
                // The line starts top below the row and is inset by the left and right margins.
                int y = child.getBottom() + top;
                c.drawRect(child.getLeft() + left, y, child.getRight() - right, y + style.getSize(), paint);
            } else {
                // Same layout turned sideways: left margin after the row, inset top and bottom.
                int x = child.getRight() + left;
                c.drawRect(x, child.getTop() + top, x + style.getSize(), child.getBottom() - bottom, paint);
            }
        }
    }

    /** Builds a divider with its margins. */
    public static class Builder {
        final LinearLayoutManager layoutManager;
        final DividerStyle style;
        /**
         * Margins stay 0 unless a setter is called; each setter overwrites its side.
         */
        int left, top, right, bottom;

        public Builder(LinearLayoutManager layoutManager, DividerStyle style) {
            this.layoutManager = layoutManager;
            this.style = style;
        }

        public Builder leftMargin(MarginSize size) {
            left = size.getSize();
            return this;
        }

        public Builder topMargin(MarginSize size) {
            top = size.getSize();
            return this;
        }

        public Builder rightMargin(MarginSize size) {
            right = size.getSize();
            return this;
        }

        public Builder bottomMargin(MarginSize size) {
            bottom = size.getSize();
            return this;
        }

        public LinearDivider build() {
            return new LinearDivider(this);
        }
    }
}
