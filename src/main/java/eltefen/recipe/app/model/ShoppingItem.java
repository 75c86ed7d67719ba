/*
 * A mutable bean for one shopping-list entry: an ingredient name under a category, optionally
 * tagged with the recipe it came from, that recipe's thumbnail URL and its servings. Any field can
 * be set through a constructor or a setter, and none of them is checked.
 */
package eltefen.recipe.app.model;

public class ShoppingItem {
    private String category;
    private String name;
    private String recipeName;
    private String recipeThumb;
    private String servings;

    /**
     * Leaves every field null, for callers that fill the item through setters.
     */
    public ShoppingItem() {
    }

    /**
     * The recipe name, thumbnail and servings stay null with this constructor.
     */
    public ShoppingItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public ShoppingItem(String category, String name, String recipeName, String recipeThumb, String servings) {
        this.category = category;
        this.name = name;
        this.recipeName = recipeName;
        this.recipeThumb = recipeThumb;
        this.servings = servings;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeThumb() {
        return recipeThumb;
    }

    public void setRecipeThumb(String recipeThumb) {
        this.recipeThumb = recipeThumb;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }
}
