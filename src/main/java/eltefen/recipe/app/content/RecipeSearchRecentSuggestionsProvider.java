/*
 * Registers a recent-search suggestions provider under the authority below; in query-only mode the
 * framework base class stores and returns past searches.
 */
package eltefen.recipe.app.content;

import android.content.SearchRecentSuggestionsProvider;

public class RecipeSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "RecipeSearchRecentSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public RecipeSearchRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
