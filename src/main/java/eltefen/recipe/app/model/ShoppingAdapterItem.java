package eltefen.recipe.app.model;

/**
 * A row of the shopping list: type 0 is an IngredientTop header, type 1 an Ingredient.
 */
public abstract class ShoppingAdapterItem {
    private String name;
    private String recipeName;

    public ShoppingAdapterItem() {
    }

    public abstract int getType();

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
}
