package eltefen.recipe.app.model;

public class IngredientTop extends ShoppingAdapterItem {
    private String categoryName;

    @Override
    public int getType() {
        return 0;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
