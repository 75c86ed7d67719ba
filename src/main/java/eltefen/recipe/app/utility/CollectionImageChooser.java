package eltefen.recipe.app.utility;

import eltefen.recipe.app.R;

/**
 * Picks the icon of a favourites collection by its lower-cased name. The names are the entries of
 * R.array.category_collection; collections the user makes get the default icon.
 */
public class CollectionImageChooser {

    public int getIconId(String lowerCaseName) {
        switch (lowerCaseName) {
            case "all favorites":
                return R.drawable.ic_collection_all_favorites;
            case "breakfast":
                return R.drawable.ic_collection_breakfast;
            case "lunch":
                return R.drawable.ic_collection_lunch;
            case "dinner":
                return R.drawable.ic_collection_dinner;
            case "snacks":
                return R.drawable.ic_collection_snacks;
            case "desserts":
                return R.drawable.ic_collection_desserts;
            default:
                return R.drawable.ic_collection_default;
        }
    }
}
