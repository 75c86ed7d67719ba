/*
 * Binds FavoritesFragment's rvCollections field to the rv_collections view in the given source,
 * and sets the field back to null on unbind.
 */
package eltefen.recipe.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class FavoritesFragment$$ViewBinder<T extends eltefen.recipe.app.fragment.FavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted field description when the layout has no rv_collections view.
    view = finder.findRequiredView(source, R.id.rv_collections, "field 'rvCollections'");
    target.rvCollections = finder.castView(view, R.id.rv_collections, "field 'rvCollections'");
  }

  @Override public void unbind(T target) {
    // The fragment's null check on rvCollections relies on this reset.
    target.rvCollections = null;
  }
}
