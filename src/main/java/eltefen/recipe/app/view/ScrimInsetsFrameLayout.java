/*
 * Adds no behaviour to FrameLayout; it only supplies the constructor used when inflating from XML.
 */
package eltefen.recipe.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The navigation drawer's pane in activity_main.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
