/*
 * Extends ScrollView to pass each change of scroll position, with the new and old offsets, to one
 * optional listener.
 */
package eltefen.recipe.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its listener.
 */
public class ObservableStickyScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The ScrollView's own handling runs before the listener hears of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling does only the default work.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableStickyScrollView v, int x, int y, int oldx, int oldy);
    }
}
