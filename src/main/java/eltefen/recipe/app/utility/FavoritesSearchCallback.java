/*
 * Receives the recipes found once a favorites search finishes.
 */
package eltefen.recipe.app.utility;

import eltefen.recipe.app.model.Recipe;

import java.util.List;

public interface FavoritesSearchCallback {
    void onSearchDone(List<Recipe> recipeList);
}
