/*
 * Plain holder for a collection's numeric id, display name and recipe count; the id is a public
 * field with no accessor, while the name and the count go through getters and setters.
 */
package eltefen.recipe.app.model;

public class CollectionItem {
    public int id;
    private String name;
    private int recipesCount;

    public CollectionItem() {
    }

    public CollectionItem(int id, String name, int recipesCount) {
        this.id = id;
        this.name = name;
        this.recipesCount = recipesCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecipesCount() {
        return recipesCount;
    }

    public void setRecipesCount(int recipesCount) {
        this.recipesCount = recipesCount;
    }
}
