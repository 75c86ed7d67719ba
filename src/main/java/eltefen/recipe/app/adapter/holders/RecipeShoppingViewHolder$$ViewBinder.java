package eltefen.recipe.app.adapter.holders;

import android.view.View;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

/**
 * Fills the recipe thumb's two view fields by id.
 */
public class RecipeShoppingViewHolder$$ViewBinder<T extends RecipeShoppingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_recipe, "field 'ivRecipe'");
    target.ivRecipe = finder.castView(view, R.id.iv_recipe, "field 'ivRecipe'");
    view = finder.findRequiredView(source, R.id.rl_recipe_selection, "field 'rlRecipeSelection'");
    target.rlRecipeSelection = view;
  }

  @Override public void unbind(T target) {
    target.ivRecipe = null;
    target.rlRecipeSelection = null;
  }
}
