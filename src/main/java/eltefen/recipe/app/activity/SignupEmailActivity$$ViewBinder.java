/*
 * Binds the toolbar and the three text fields of the signup activity to its fields, and gives the
 * join button a debouncing click listener that calls signIn. Unbind clears the four view fields
 * but leaves the listener on the button.
 */
package eltefen.recipe.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

public class SignupEmailActivity$$ViewBinder<T extends eltefen.recipe.app.activity.SignupEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_userName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.et_userName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    // The join button gets a listener but no field, so unbind has nothing to clear for it; the
    // debouncing listener collapses rapid repeated taps into a single signIn call.
    view = finder.findRequiredView(source, R.id.btn_join, "method 'signIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.signIn();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.etUserName = null;
    target.etEmail = null;
    target.etPassword = null;
  }
}
