/*
 * Callback that receives a search query string to act on.
 */
package eltefen.recipe.app.listener;

public interface OnSearchListener {
    void onSearch(String q);
}
