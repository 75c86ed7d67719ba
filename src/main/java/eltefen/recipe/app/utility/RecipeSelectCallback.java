/*
 * Reports a selected recipe row with its RecipeShoppingViewHolder and position.
 */
package eltefen.recipe.app.utility;

import eltefen.recipe.app.adapter.holders.RecipeShoppingViewHolder;

public interface RecipeSelectCallback {
    void onRecipeSelected(RecipeShoppingViewHolder holder, int position);
}
