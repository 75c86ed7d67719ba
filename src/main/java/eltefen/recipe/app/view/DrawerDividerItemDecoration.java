/*
 * Reserves space above chosen rows of the drawer list and paints a divider drawable into that
 * space. getItemOffsets and onDraw both ask hasDivider, so the gap and the line appear for the
 * same adapter positions; the caller's list is searched on every layout and every draw.
 */
package eltefen.recipe.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eltefen.recipe.app.R;

import java.util.List;

/**
 * Draws a divider line above each listed adapter position of a vertical list. Without a drawable
 * a plain line in the divider colour is drawn.
 */
public class DrawerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final List<Integer> mDividerPositions;
    private final int mHeight;

    public DrawerDividerItemDecoration(Context context, Drawable divider, List<Integer> dividerPositions, int heightPx) {
        // A null drawable falls back to a solid ColorDrawable in R.color.drawer_divider_color.
        mDivider = divider != null ? divider
                : new ColorDrawable(ContextCompat.getColor(context, R.color.drawer_divider_color));
        mDividerPositions = dividerPositions;
        mHeight = heightPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view))) {
            // Only the top is offset, by the divider height; every other row gets no extra space.
            outRect.set(0, mHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts from the child's top, subtracts its top margin and adds its translation,
                // so the line follows a row while it animates; with a top of 100, a margin of 0
                // and a height of 2, the line covers y 98 to 100.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, bottom - mHeight, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    private boolean hasDivider(int position) {
        // Rows that are being removed report NO_POSITION and get no divider.
        return position != RecyclerView.NO_POSITION && mDividerPositions.contains(position);
    }
}
