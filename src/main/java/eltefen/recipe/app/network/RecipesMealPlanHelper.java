/*
 * Receives the breakfast, lunch and dinner arrays of a generated meal plan.
 */
package eltefen.recipe.app.network;

import org.json.JSONArray;

public interface RecipesMealPlanHelper {
    void onRecipesReceived(JSONArray breakfast, JSONArray lunch, JSONArray dinner);
}
