/*
 * Wires an IngredientTopViewHolder to its header-row layout. bind looks up five required views by
 * id and assigns each one to its field; unbind sets them back to null. The string labels only name
 * the field in the error raised for a missing or mistyped view.
 */
package eltefen.recipe.app.adapter.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class IngredientTopViewHolder$$ViewBinder<T extends IngredientTopViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vBottom is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.v_item_ingredient_bottom, "field 'vBottom'");
    target.vBottom = view;
    view = finder.findRequiredView(source, R.id.iv_ingredient_recipe, "field 'ivIngredientRecipe'");
    target.ivIngredientRecipe = finder.castView(view, R.id.iv_ingredient_recipe, "field 'ivIngredientRecipe'");
    view = finder.findRequiredView(source, R.id.rl_bg_container, "field 'rlContainer'");
    // rl_bg_container must be a RelativeLayout, because the cast fails for any other view type.
    target.rlContainer = finder.castView(view, R.id.rl_bg_container, "field 'rlContainer'");
    view = finder.findRequiredView(source, R.id.tv_item_category_name, "field 'tvCategoryName'");
    target.tvCategoryName = finder.castView(view, R.id.tv_item_category_name, "field 'tvCategoryName'");
    view = finder.findRequiredView(source, R.id.tv_item_ingredient_name, "field 'tvIngredientName'");
    target.tvIngredientName = finder.castView(view, R.id.tv_item_ingredient_name, "field 'tvIngredientName'");
  }

  /**
   * Sets every field written by bind back to null.
   */
  @Override public void unbind(T target) {
    target.vBottom = null;
    target.ivIngredientRecipe = null;
    target.rlContainer = null;
    target.tvCategoryName = null;
    target.tvIngredientName = null;
  }
}
