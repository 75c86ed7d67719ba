/*
 * Reports a tapped ingredient row with its view holder and position.
 */
package eltefen.recipe.app.utility;

import android.support.v7.widget.RecyclerView;

public interface IngredientClickCallback {

    void onIngredientSelected(RecyclerView.ViewHolder holder, int position);
}
