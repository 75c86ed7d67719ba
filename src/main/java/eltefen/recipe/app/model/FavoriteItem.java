package eltefen.recipe.app.model;

/**
 * A row of the old "favorites" table (_id, name, favorite_json), read by DbHelper.insertFavoriteItem.
 */
public class FavoriteItem {
    private String id;
    private String name;
    private String json;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJson() {
        return json;
    }
}
