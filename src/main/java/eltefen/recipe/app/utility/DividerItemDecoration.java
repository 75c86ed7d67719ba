/*
 * Paints a light-grey divider into a gap reserved below each visible row of a RecyclerView.
 */
package eltefen.recipe.app.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1px grey line under every row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT_PX = 1;

    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds DIVIDER_HEIGHT_PX of space below every row, so the line drawn in onDraw fills a gap
        // rather than covering content.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT_PX);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited; a row whose bottom is at 200 gets a rectangle from y
        // 200 to 201, spanning the padded width.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + DIVIDER_HEIGHT_PX, paint);
        }
    }
}
