/*
 * Wires an AddToCollectionViewHolder to its layout. bind finds each required view by id in the
 * source, casts it to the field's type and stores it on the target. unbind sets the same three
 * fields back to null. The quoted field names only serve as labels in the error ButterKnife raises
 * when a view is missing or has the wrong type.
 */
package eltefen.recipe.app.adapter.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class AddToCollectionViewHolder$$ViewBinder<T extends AddToCollectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The iv_add view must be present in the inflated row.
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.tv_collection_name, "field 'tvCollectionName'");
    target.tvCollectionName = finder.castView(view, R.id.tv_collection_name, "field 'tvCollectionName'");
    view = finder.findRequiredView(source, R.id.ll_add_to_collection, "field 'llAddToCollection'");
    target.llAddToCollection = finder.castView(view, R.id.ll_add_to_collection, "field 'llAddToCollection'");
  }

  /**
   * Clears the views so the holder no longer refers to them.
   */
  @Override public void unbind(T target) {
    target.ivAdd = null;
    target.tvCollectionName = null;
    target.llAddToCollection = null;
  }
}
