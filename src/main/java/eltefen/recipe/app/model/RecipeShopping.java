/*
 * Holds one recipe's title, image URL and servings text for the shopping list; the constructor
 * sets all three and nothing changes them afterwards.
 */
package eltefen.recipe.app.model;

public class RecipeShopping {
    private String recipeTitle;
    private String imageUrl;
    private String servings;

    public RecipeShopping(String recipeTitle, String imageUrl, String servings) {
        this.recipeTitle = recipeTitle;
        this.imageUrl = imageUrl;
        this.servings = servings;
    }

    public String getRecipeTitle() {
        return recipeTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getServings() {
        return servings;
    }
}
