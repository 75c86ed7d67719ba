/*
 * Gson model whose results JSON array is read and written as a list of Recipe objects.
 */
package eltefen.recipe.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecipesList {

    @SerializedName("results")
    @Expose
    private List<Recipe> results = new ArrayList<Recipe>();

    public List<Recipe> getRecipes() {
        return results;
    }

    public void setRecipes(List<Recipe> recipes) {
        this.results = recipes;
    }
}
