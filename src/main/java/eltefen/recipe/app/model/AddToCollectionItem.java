package eltefen.recipe.app.model;

public class AddToCollectionItem {
    public int collectionId;
    private String name;
    private boolean added;

    public AddToCollectionItem() {
    }

    public AddToCollectionItem(String name) {
        this.name = name;
    }

    public AddToCollectionItem(String name, boolean added) {
        this.name = name;
        this.added = added;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
