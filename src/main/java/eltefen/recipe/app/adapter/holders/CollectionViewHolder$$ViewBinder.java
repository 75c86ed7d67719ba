/*
 * Wires a CollectionViewHolder to its layout. bind finds four required views by id, casts each one
 * to its field type and assigns it to the target. unbind sets all four fields to null. Each quoted
 * string names the field in the error reported when its view is missing or of another type.
 */
package eltefen.recipe.app.adapter.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class CollectionViewHolder$$ViewBinder<T extends CollectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup-and-cast pair fails on its own view, so a layout missing tv_recipes_count still
    // fails even though tv_collection_name was found.
    view = finder.findRequiredView(source, R.id.tv_collection_name, "field 'tvCollectionName'");
    target.tvCollectionName = finder.castView(view, R.id.tv_collection_name, "field 'tvCollectionName'");
    view = finder.findRequiredView(source, R.id.tv_recipes_count, "field 'tvRecipesCount'");
    target.tvRecipesCount = finder.castView(view, R.id.tv_recipes_count, "field 'tvRecipesCount'");
    view = finder.findRequiredView(source, R.id.iv_collection, "field 'ivCollection'");
    target.ivCollection = finder.castView(view, R.id.iv_collection, "field 'ivCollection'");
    view = finder.findRequiredView(source, R.id.rl_collection, "field 'rlCollection'");
    target.rlCollection = finder.castView(view, R.id.rl_collection, "field 'rlCollection'");
  }

  /**
   * Drops every reference that bind set.
   */
  @Override public void unbind(T target) {
    target.tvCollectionName = null;
    target.tvRecipesCount = null;
    target.ivCollection = null;
    target.rlCollection = null;
  }
}
