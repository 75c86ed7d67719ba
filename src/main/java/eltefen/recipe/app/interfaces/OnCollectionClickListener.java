/*
 * Callback that reports a clicked collection's view and list position.
 */
package eltefen.recipe.app.interfaces;

import android.view.View;

public interface OnCollectionClickListener {
    void onCollectionSelected(View view, int position);
}
