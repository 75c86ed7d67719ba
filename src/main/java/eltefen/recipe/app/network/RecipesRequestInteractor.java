/*
 * Receives the parsed recipe list, which RecipesRequest delivers on the UI thread.
 */
package eltefen.recipe.app.network;

import eltefen.recipe.app.model.Recipe;

import java.util.List;

public interface RecipesRequestInteractor {
    void onRecipesReceived(List<Recipe> recipesArray);
}
