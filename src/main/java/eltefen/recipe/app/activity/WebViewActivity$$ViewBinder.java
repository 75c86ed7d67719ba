/*
 * Binds the web view, the two arrow images and the two text views of WebViewActivity to its
 * fields. Each clickable view gets a debouncing listener that calls the matching activity method.
 * Four views are both field and click target, while the back button only gets a listener. Unbind
 * nulls the five fields.
 */
package eltefen.recipe.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

public class WebViewActivity$$ViewBinder<T extends eltefen.recipe.app.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    // One lookup serves both the field and the listener, so a missing id fails here before either
    // is set.
    view = finder.findRequiredView(source, R.id.iv_arrow_back, "field 'ivArrowBack' and method 'arrowBack'");
    target.ivArrowBack = finder.castView(view, R.id.iv_arrow_back, "field 'ivArrowBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.arrowBack();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow_forward, "field 'ivArrowForward' and method 'arrowForward'");
    target.ivArrowForward = finder.castView(view, R.id.iv_arrow_forward, "field 'ivArrowForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.arrowForward();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_web_site_name, "field 'tvWebSiteName' and method 'webSiteName'");
    target.tvWebSiteName = finder.castView(view, R.id.tv_web_site_name, "field 'tvWebSiteName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.webSiteName();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_copy_url, "field 'tvCopyUrl' and method 'copyUrl'");
    target.tvCopyUrl = finder.castView(view, R.id.tv_copy_url, "field 'tvCopyUrl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyUrl();
      }
    });
    // iv_btn_back has no field, so unbind leaves nothing for it; its click calls back, which
    // finishes the activity.
    view = finder.findRequiredView(source, R.id.iv_btn_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
  }

  /**
   * The click listeners stay attached to the views; only the activity's references to them are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.ivArrowBack = null;
    target.ivArrowForward = null;
    target.tvWebSiteName = null;
    target.tvCopyUrl = null;
  }
}
