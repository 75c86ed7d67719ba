/*
 * Looks up the required toolbar view in the source and casts it into the activity's toolbar field
 * on bind. On unbind it clears that field so the activity stops holding the view.
 */
package eltefen.recipe.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class ShoppingActivity$$ViewBinder<T extends eltefen.recipe.app.activity.ShoppingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
