/*
 * Reports a long-pressed ingredient row by its position in the list.
 */
package eltefen.recipe.app.utility;

public interface IngredientLongClickCallback {

    void onIngredientLongClick(int position);
}
