package eltefen.recipe.app.adapter;

/**
 * Only named as a field type in RecipeListFragment's unused search action mode.
 */
public class SearchSuggestionAdapter {
}
