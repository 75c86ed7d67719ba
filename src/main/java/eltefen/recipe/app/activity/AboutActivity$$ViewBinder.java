/*
 * Connects AboutActivity's annotated fields and click methods to the views in its layout. bind
 * looks up each required view id in source and casts it into the matching field. For the clickable
 * ids it also attaches a debouncing listener that forwards the tap to terms, policy, close or
 * back. unbind clears the six view fields.
 */
package eltefen.recipe.app.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

/**
 * T is bounded by AboutActivity, so the activity and any subclass bind through this same code.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the field or method that needs this view, for the error reported
    // when the view cannot be found.
    view = finder.findRequiredView(source, R.id.nested_scroll_view, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nested_scroll_view, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.tv_terms, "field 'tvTerms' and method 'terms'");
    target.tvTerms = finder.castView(view, R.id.tv_terms, "field 'tvTerms'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the terms
    // link calls terms() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.terms();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_policy, "field 'tvPolicy' and method 'policy'");
    target.tvPolicy = finder.castView(view, R.id.tv_policy, "field 'tvPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.policy();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_term, "field 'tvTerm'");
    target.tvTerm = finder.castView(view, R.id.tv_term, "field 'tvTerm'");
    view = finder.findRequiredView(source, R.id.tv_term_desc, "field 'tvTermDesc'");
    target.tvTermDesc = finder.castView(view, R.id.tv_term_desc, "field 'tvTermDesc'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    // back has no field, so only a listener is attached here and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_btn_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.nestedScrollView = null;
    target.tvTerms = null;
    target.tvPolicy = null;
    target.tvTerm = null;
    target.tvTermDesc = null;
    target.ivClose = null;
  }
}
