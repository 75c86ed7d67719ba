/*
 * Connects RecipeDetailFragment's view fields and click handlers to its inflated layout. bind
 * looks up each id under source, casts the view to the field's type, stores it on target, and
 * attaches click listeners that call the fragment's methods. unbind later sets the same fields to
 * null. The fragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in
 * onDestroyView, so the fields hold views only between those two calls.
 */
package eltefen.recipe.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

public class RecipeDetailFragment$$ViewBinder<T extends RecipeDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id here is required: findRequiredView throws when source has no view with that id, and
   * castView throws when the view is not of the field's type; each puts the quoted text in its
   * message. One local view variable is reused, so each setOnClickListener applies to the view
   * found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_ingredients_header, "field 'llIngredientsHeader'");
    target.llIngredientsHeader = finder.castView(view, R.id.ll_ingredients_header, "field 'llIngredientsHeader'");
    view = finder.findRequiredView(source, R.id.tv_go_to_shopping_list, "field 'tvAllItemsAdded' and method 'goToShoppingList'");
    target.tvAllItemsAdded = finder.castView(view, R.id.tv_go_to_shopping_list, "field 'tvAllItemsAdded'");
    // DebouncingOnClickListener drops a click that arrives before the previous click's handling
    // has returned to the main loop, which guards against duplicate calls from quick repeated
    // taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goToShoppingList();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_all_to_list, "field 'tvAllToList'");
    target.tvAllToList = finder.castView(view, R.id.tv_all_to_list, "field 'tvAllToList'");
    view = finder.findRequiredView(source, R.id.vg_ingredients, "field 'containerViewGroup'");
    target.containerViewGroup = finder.castView(view, R.id.vg_ingredients, "field 'containerViewGroup'");
    view = finder.findRequiredView(source, R.id.tv_servings_count, "field 'tvServingsCount'");
    target.tvServingsCount = finder.castView(view, R.id.tv_servings_count, "field 'tvServingsCount'");
    view = finder.findRequiredView(source, R.id.fragment_recipe_detail_intro_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.fragment_recipe_detail_intro_time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.fragment_recipe_detail_intro_servings, "field 'servingsTextView'");
    target.servingsTextView = finder.castView(view, R.id.fragment_recipe_detail_intro_servings, "field 'servingsTextView'");
    view = finder.findRequiredView(source, R.id.tv_fb_shares, "field 'tvFbShares'");
    target.tvFbShares = finder.castView(view, R.id.tv_fb_shares, "field 'tvFbShares'");
    view = finder.findRequiredView(source, R.id.tv_pinterest_shares, "field 'tvPinterestShares'");
    target.tvPinterestShares = finder.castView(view, R.id.tv_pinterest_shares, "field 'tvPinterestShares'");
    view = finder.findRequiredView(source, R.id.btn_view_directions, "field 'btnViewDirections' and method 'openDirections'");
    target.btnViewDirections = finder.castView(view, R.id.btn_view_directions, "field 'btnViewDirections'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.openDirections();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_total_shares, "field 'tvTotalShares'");
    target.tvTotalShares = finder.castView(view, R.id.tv_total_shares, "field 'tvTotalShares'");
    // llServings' listener opens the servings dialog; bindDataIngredients may later make this row
    // unclickable.
    view = finder.findRequiredView(source, R.id.ll_servings, "field 'llServings' and method 'changeServings'");
    target.llServings = finder.castView(view, R.id.ll_servings, "field 'llServings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.changeServings();
        }
      });
    // ll_plan and ll_all_to_list get listeners only; the fragment has no field for them, so
    // nothing is cast or stored.
    view = finder.findRequiredView(source, R.id.ll_plan, "method 'addMealPlan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.addMealPlan();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_all_to_list, "method 'addAllToList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.addAllToList();
        }
      });
  }

  /**
   * Clears the twelve view fields set in bind so the fragment no longer refers to a destroyed
   * layout. The click listeners stay on their views, and the two listener-only rows had no field
   * to clear.
   */
  @Override public void unbind(T target) {
    target.llIngredientsHeader = null;
    target.tvAllItemsAdded = null;
    target.tvAllToList = null;
    target.containerViewGroup = null;
    target.tvServingsCount = null;
    target.timeTextView = null;
    target.servingsTextView = null;
    target.tvFbShares = null;
    target.tvPinterestShares = null;
    target.btnViewDirections = null;
    target.tvTotalShares = null;
    target.llServings = null;
  }
}
