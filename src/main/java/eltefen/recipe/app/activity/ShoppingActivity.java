/*
 * Runs a shopping screen whose toolbar holds two toggle buttons, one for the main list and one for
 * the meal plan list. onCreate inflates the layout, binds the toolbar, wires both buttons and then
 * installs the toolbar as the action bar with an up arrow. A click tints the chosen button with
 * green_primary and the other with green_primary_pressed, raises the chosen one, and then notifies
 * the registered helper if there is one. The setSelected methods apply the same look without
 * notifying anyone. The helper lives in a single field, so the last registration wins.
 */
package eltefen.recipe.app.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import eltefen.recipe.app.R;

public class ShoppingActivity extends AppCompatActivity {

  @Bind(R.id.toolbar)
  Toolbar toolbar;
  private Button mainList;
  private Button mealPlanList;

  private ShoppingListToolbarHelper helper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shopping);
    // bind must run before setToolbarClickListeners, which reads the toolbar field to find both
    // buttons; before binding that field is still null.
    ButterKnife.bind(this);
    setToolbarClickListeners();
    setupActionBar();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The home item is the up arrow enabled in setupActionBar, and pressing it just finishes
      // this activity.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The two buttons are looked up inside the toolbar and kept in fields, so setSelectedMainList
   * and setSelectedMealPlanList may only be called after onCreate has run.
   */
  private void setToolbarClickListeners() {
    Log.e("YEL", "ACTIVITY");
    mainList = (Button) toolbar.findViewById(R.id.toolbar_main_list);
    mealPlanList = (Button) toolbar.findViewById(R.id.toolbar_meal_plan_list);

    mainList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mainList.bringToFront();
        // The selected button gets green_primary with SRC_OVER and the other gets
        // green_primary_pressed with SRC, so the pair always shows which list is active.
        mainList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
              R.color.green_primary), PorterDuff.Mode.SRC_OVER);
        mealPlanList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
            R.color.green_primary_pressed), PorterDuff.Mode.SRC);
        // The helper is optional; with none registered, a click only changes the tints and order.
        if (helper != null) {
          helper.onMainClick();
        }
      }
    });

    mealPlanList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mealPlanList.bringToFront();
        mealPlanList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
            R.color.green_primary), PorterDuff.Mode.SRC_OVER);
        mainList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
            R.color.green_primary_pressed), PorterDuff.Mode.SRC);
        if (helper != null) {
          helper.onMealPlanClick();
        }
      }
    });
  }

  /**
   * Applies the same tints and raise as a main list click, but never calls the helper, so a caller
   * can show a selection made elsewhere without it being reported back.
   */
  public void setSelectedMainList() {
    mealPlanList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
        R.color.green_primary_pressed), PorterDuff.Mode.SRC);
    mainList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
        R.color.green_primary), PorterDuff.Mode.SRC_OVER);
    mainList.bringToFront();
  }

  /**
   * Applies the meal plan tints and raises its button, without calling the helper.
   */
  public void setSelectedMealPlanList() {
    mainList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
        R.color.green_primary_pressed), PorterDuff.Mode.SRC);
    mealPlanList.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
        R.color.green_primary), PorterDuff.Mode.SRC_OVER);
    mealPlanList.bringToFront();
  }

  /**
   * Receives toolbar clicks after the tints have been applied; register it with
   * setShoppingListToolbarHelper.
   */
  public interface ShoppingListToolbarHelper {
    void onMainClick();
    void onMealPlanClick();
  }

  /**
   * Replaces any earlier helper, and passing null stops notifications.
   */
  public void setShoppingListToolbarHelper(ShoppingListToolbarHelper helper) {
    this.helper = helper;
  }

  /**
   * Hides the title and logo and enables the up arrow handled in onOptionsItemSelected;
   * getSupportActionBar is used without a null check right after setSupportActionBar.
   */
  private void setupActionBar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayUseLogoEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setTitle(null);
  }
}
