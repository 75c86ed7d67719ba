/*
 * Wires an IngredientViewHolder to its plain-row layout: bind finds the recipe icon and the name
 * text by id and casts each one to its field type, and unbind sets both fields to null.
 */
package eltefen.recipe.app.adapter.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class IngredientViewHolder$$ViewBinder<T extends IngredientViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view ids are shared with the header layout, so the adapter's highlight code uses the
    // same field names for both holders.
    view = finder.findRequiredView(source, R.id.iv_ingredient_recipe, "field 'ivIngredientRecipe'");
    target.ivIngredientRecipe = finder.castView(view, R.id.iv_ingredient_recipe, "field 'ivIngredientRecipe'");
    view = finder.findRequiredView(source, R.id.tv_item_ingredient_name, "field 'tvIngredientName'");
    target.tvIngredientName = finder.castView(view, R.id.tv_item_ingredient_name, "field 'tvIngredientName'");
  }

  @Override public void unbind(T target) {
    target.ivIngredientRecipe = null;
    target.tvIngredientName = null;
  }
}
