/*
 * Callback contract for showing or hiding a search view.
 */
package eltefen.recipe.app.interfaces;

public interface ActionBarSearchViewListener {
    public void onShowSearchView(boolean show);
}
