/*
 * Connects the shopping-list layout to ShoppingFragment: it looks up nine views by resource id and
 * assigns them to the fragment's fields, and it wires four clickable views to the fragment's add,
 * clearAll, save and cancel methods. ButterKnife.bind calls bind once the view exists, and
 * ButterKnife.unbind calls unbind when the view is torn down.
 */
package eltefen.recipe.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

public class ShoppingFragment$$ViewBinder<T extends ShoppingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field or method description if
   * the layout lacks that id. castView then converts the View to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_items_count, "field 'tvItemsCount'");
    target.tvItemsCount = finder.castView(view, R.id.tv_items_count, "field 'tvItemsCount'");
    view = finder.findRequiredView(source, R.id.et_ingredient_name, "field 'etIngredientName'");
    target.etIngredientName = finder.castView(view, R.id.et_ingredient_name, "field 'etIngredientName'");
    view = finder.findRequiredView(source, R.id.spinner_category, "field 'spinnerCategory'");
    target.spinnerCategory = finder.castView(view, R.id.spinner_category, "field 'spinnerCategory'");
    view = finder.findRequiredView(source, R.id.ll_add_item, "field 'llAddItem'");
    target.llAddItem = finder.castView(view, R.id.ll_add_item, "field 'llAddItem'");
    view = finder.findRequiredView(source, R.id.rv_shopping_list, "field 'rvShoppingList'");
    target.rvShoppingList = finder.castView(view, R.id.rv_shopping_list, "field 'rvShoppingList'");
    view = finder.findRequiredView(source, R.id.rv_recipes_in_list, "field 'rvRecipesInList'");
    target.rvRecipesInList = finder.castView(view, R.id.rv_recipes_in_list, "field 'rvRecipesInList'");
    view = finder.findRequiredView(source, R.id.tv_recipe_selected, "field 'tvSelectedRecipe'");
    target.tvSelectedRecipe = finder.castView(view, R.id.tv_recipe_selected, "field 'tvSelectedRecipe'");
    view = finder.findRequiredView(source, R.id.tv_recipe_servings, "field 'tvServings'");
    target.tvServings = finder.castView(view, R.id.tv_recipe_servings, "field 'tvServings'");
    view = finder.findRequiredView(source, R.id.tv_recipe_servings_num, "field 'tvServingsNum'");
    target.tvServingsNum = finder.castView(view, R.id.tv_recipe_servings_num, "field 'tvServingsNum'");
    // Clicks go through DebouncingOnClickListener, which drops rapid repeat clicks, so a double
    // tap on add, clear, save or cancel runs the target method once.
    view = finder.findRequiredView(source, R.id.ll_add, "method 'add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.add();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_clear_all, "method 'clearAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearAll();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the nine view fields are cleared, so the fragment holds no views after its view is
   * destroyed. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvItemsCount = null;
    target.etIngredientName = null;
    target.spinnerCategory = null;
    target.llAddItem = null;
    target.rvShoppingList = null;
    target.rvRecipesInList = null;
    target.tvSelectedRecipe = null;
    target.tvServings = null;
    target.tvServingsNum = null;
  }
}
