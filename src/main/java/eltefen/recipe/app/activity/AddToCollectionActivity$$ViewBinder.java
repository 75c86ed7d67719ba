/*
 * Connects AddToCollectionActivity's four view fields and three click methods to its layout. bind
 * looks up each required id and casts the views into tvAdd, ivAdd, etAddItem and rvCollections. It
 * then puts debouncing click listeners on the add row, the close button and the done button, which
 * call addItem, closeActivity and allDone. unbind clears only the four fields.
 */
package eltefen.recipe.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eltefen.recipe.app.R;

public class AddToCollectionActivity$$ViewBinder<T extends AddToCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.et_add_item, "field 'etAddItem'");
    target.etAddItem = finder.castView(view, R.id.et_add_item, "field 'etAddItem'");
    view = finder.findRequiredView(source, R.id.rv_collections, "field 'rvCollections'");
    target.rvCollections = finder.castView(view, R.id.rv_collections, "field 'rvCollections'");
    // ll_add, btn_close and btn_all_done are looked up only to carry listeners, so the activity
    // holds no field for them.
    view = finder.findRequiredView(source, R.id.ll_add, "method 'addItem'");
    // The debouncing listener suppresses rapid repeat taps; saveAndClose has its own guard against
    // a second save as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addItem();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'closeActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_all_done, "method 'allDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.allDone();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAdd = null;
    target.ivAdd = null;
    target.etAddItem = null;
    target.rvCollections = null;
  }
}
