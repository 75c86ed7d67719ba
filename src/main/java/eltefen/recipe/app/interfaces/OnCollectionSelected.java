/*
 * Callback that reports a selected collection's view and its position.
 */
package eltefen.recipe.app.interfaces;

import android.view.View;

public interface OnCollectionSelected {
    void onCollectionSelected(View v, int position);
}
