/*
 * Robolectric tests of ShoppingActivity against two shopping databases, db_shopping_list and
 * db_meal_plan, that check grouping, ticking, deleting, adding by hand, clearing, switching lists,
 * combining, sharing and the recipe strip. Each test writes rows straight into a database with
 * DbHelper through seed, then opens the activity either from MainActivity's drawer (no meal-plan
 * extra) or with the meal_plan_shopping_list extra. It then reads back the shown rows through
 * AppHarness.rows, the item count, the button tints, and the stored rows through stored. The rule
 * tests at the end call ShoppingFragment.selectAllItems and DbHelper.searchShoppingItem directly,
 * without a screen.
 */
package eltefen.recipe.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.adapter.ShoppingListAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.fragment.ShoppingFragment;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.model.ShoppingItem;

import static eltefen.recipe.app.AppHarness.click;
import static eltefen.recipe.app.AppHarness.idle;
import static eltefen.recipe.app.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping list, opened from the drawer or with the meal-plan extra, as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    /**
     * Database names that the helpers pass to DbHelper, one per shopping list.
     */
    private static final String MAIN = "db_shopping_list";
    private static final String MEAL = "db_meal_plan";

    // ---- jobs ----

    @Test
    public void groupedListShowsOneHeaderPerCategoryAndCountsItems() {
        // "fruit" and "Fruit" merge under one header "Fruit", shown on its first item only ("Fruit
        // | 2 apples" then "1 pear"). The empty category is shown as "Other" and placed last, and
        // the meal-plan row does not appear in the main list.
        seed(MAIN, "fruit", "2 apples");
        seed(MAIN, "", "salt");
        seed(MAIN, "Fruit", "1 pear");
        seed(MAIN, "dairy and eggs", "3 eggs");
        seed(MEAL, "vegetables", "1 onion");

        ShoppingActivity main = openFromDrawer();
        assertEquals(Arrays.asList("Fruit | 2 apples", "1 pear", "Dairy and eggs | 3 eggs", "Other | salt"), rows(main));
        // The count is of items, not headers (4 here), and it turns singular for one: "1 item".
        assertEquals("4 items", text(main, R.id.tv_items_count));

        ShoppingActivity mealPlan = openMealPlanList();
        assertEquals(Arrays.asList("Vegetables | 1 onion"), rows(mealPlan));
        assertEquals("1 item", text(mealPlan, R.id.tv_items_count));
    }

    @Test
    public void tappingARowStrikesItThroughAndTappingAgainRestoresIt() {
        seed(MAIN, "fruit", "2 apples");
        seed(MAIN, "fruit", "1 pear");
        ShoppingActivity activity = openFromDrawer();

        for (int row = 0; row < 2; row++) {
            View item = row(activity, row);
            TextView name = (TextView) item.findViewById(R.id.tv_item_ingredient_name);
            click(item);
            assertTrue(struck(name));
            click(item);
            assertFalse(struck(name));
        }

        // A selection stays with its row when a row above it is deleted.
        click(row(activity, 1));
        ShoppingListAdapter adapter = (ShoppingListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_shopping_list)).getAdapter();
        adapter.deleteIngredient(0);
        RecyclerView.ViewHolder pear = AppHarness.bind(adapter, (RecyclerView) activity.findViewById(R.id.rv_shopping_list), 0);
        assertTrue(struck((TextView) pear.itemView.findViewById(R.id.tv_item_ingredient_name)));
    }

    @Test
    public void longPressAsksToDeleteAndCancelKeepsDeleteRemoves() {
        seed(MAIN, "fruit", "2 apples");
        seed(MAIN, "fruit", "1 pear");
        ShoppingActivity activity = openFromDrawer();

        // Held down and let go, as a finger does: the long press alone acts, the row stays unticked.
        long down = SystemClock.uptimeMillis();
        row(activity, 1).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        row(activity, 1).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Fruit | 2 apples", "1 pear"), rows(activity));
        assertFalse(struck((TextView) row(activity, 1).findViewById(R.id.tv_item_ingredient_name)));

        // performLongClick opens the same dialog without touch events; delete removes the row from
        // both the screen and db_shopping_list.
        row(activity, 1).performLongClick();
        idle(100);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_item));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Fruit | 2 apples"), rows(activity));
        assertEquals("1 item", text(activity, R.id.tv_items_count));
        assertEquals(Arrays.asList("fruit/2 apples"), stored(MAIN));
    }

    @Test
    public void addingByHandSavesToTheSelectedListUnderTheChosenCategoryAndCancelSavesNothing() {
        ShoppingActivity activity = openFromDrawer();
        // The meal-plan list is selected first, so the item added by hand must go to db_meal_plan
        // and not to the main database.
        click(activity.findViewById(R.id.toolbar_meal_plan_list));
        View panel = activity.findViewById(R.id.ll_add_item);
        EditText name = (EditText) activity.findViewById(R.id.et_ingredient_name);
        Spinner category = (Spinner) activity.findViewById(R.id.spinner_category);
        List<String> categories = Arrays.asList(activity.getResources().getStringArray(R.array.shopping_categories));
        assertEquals(View.GONE, panel.getVisibility());

        click(activity.findViewById(R.id.ll_add));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(categories.size(), category.getAdapter().getCount());
        name.setText("Lemons");
        // The spinner shows the entries of R.array.shopping_categories. The chosen "Fruit" is
        // stored in lower case as "fruit" and shown again as the header "Fruit".
        category.setSelection(categories.indexOf("Fruit"));
        click(activity.findViewById(R.id.btn_save));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Arrays.asList("Fruit | Lemons"), rows(activity));
        assertEquals(Arrays.asList("fruit/Lemons"), stored(MEAL));
        assertTrue(stored(MAIN).isEmpty());

        click(activity.findViewById(R.id.ll_add));
        name.setText("Milk");
        // Cancel hides the panel, clears the typed name, and stores nothing.
        click(activity.findViewById(R.id.btn_cancel));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("", name.getText().toString());
        assertEquals(Arrays.asList("fruit/Lemons"), stored(MEAL));
    }

    @Test
    public void clearAllAsksAndEmptiesOnlyTheSelectedList() {
        seed(MAIN, "fruit", "2 apples");
        seed(MEAL, "vegetables", "1 onion");
        seed(MEAL, "fruit", "1 lemon");
        ShoppingActivity activity = openMealPlanList();

        // Clear-all opens an AlertDialog with the clear_confirm message; its positive button
        // empties only the open meal-plan list, and the main list keeps its row.
        click(activity.findViewById(R.id.ll_clear_all));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.clear), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(rows(activity).isEmpty());
        assertEquals("0 items", text(activity, R.id.tv_items_count));
        assertTrue(stored(MEAL).isEmpty());
        assertEquals(Arrays.asList("fruit/2 apples"), stored(MAIN));
    }

    @Test
    public void toolbarButtonsSwitchTheListAndTheirTints() {
        seed(MAIN, "fruit", "2 apples");
        seed(MEAL, "vegetables", "1 onion");
        ShoppingActivity activity = openFromDrawer();
        View mainButton = activity.findViewById(R.id.toolbar_main_list);
        View mealButton = activity.findViewById(R.id.toolbar_meal_plan_list);
        // The drawer-opened activity starts on the main list; each toolbar button switches both
        // the tints and the shown rows.
        assertSelected(mainButton, mealButton);

        click(mealButton);
        assertSelected(mealButton, mainButton);
        assertEquals(Arrays.asList("Vegetables | 1 onion"), rows(activity));

        click(mainButton);
        assertSelected(mainButton, mealButton);
        assertEquals(Arrays.asList("Fruit | 2 apples"), rows(activity));
    }

    @Test
    public void combineCopiesTheMealPlanItemsIntoTheMainListAndShowsIt() {
        seed(MAIN, "dairy and eggs", "1 cup milk");
        seed(MEAL, "vegetables", "1 onion");
        seed(MEAL, "dairy and eggs", "3 eggs");
        ShoppingActivity activity = openMealPlanList();
        assertSelected(activity.findViewById(R.id.toolbar_meal_plan_list), activity.findViewById(R.id.toolbar_main_list));

        // Combine is reached through a toolbar menu item that opens a popup window. Its rows load
        // asynchronously, hence the wait for three rows.
        menu(activity, R.id.action_combine);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.combine));
        AppHarness.waitFor(() -> rows(activity).size() == 3);

        // The meal-plan rows are appended to db_shopping_list after its own row, in meal-plan
        // table order, yet the screen groups them by first-seen category: milk, then eggs under
        // "Dairy and eggs", then "Vegetables". The meal-plan list keeps its two rows, and the main
        // list becomes the selected one.
        assertEquals(Arrays.asList("Dairy and eggs | 1 cup milk", "3 eggs", "Vegetables | 1 onion"), rows(activity));
        assertEquals(Arrays.asList("dairy and eggs/1 cup milk", "vegetables/1 onion", "dairy and eggs/3 eggs"), stored(MAIN));
        assertEquals(2, stored(MEAL).size());
        assertSelected(activity.findViewById(R.id.toolbar_main_list), activity.findViewById(R.id.toolbar_meal_plan_list));
    }

    @Test
    public void shareMailsTheIngredientsByCategoryAndTheStoredMealPlanText() {
        seed(MAIN, "fruit", "2 apples", "Apple Pie", null, "8");
        seed(MAIN, "dairy and eggs", "3 eggs", "Omelette", null, "2");
        seed(MAIN, "fruit", "1 lemon", "Omelette", null, "2");
        // The meal-plan share text is read from the prefs_meal_plan preferences under
        // share_recipes_list, so it is written there before the activity opens.
        String mealPlanText = "<h1>Mar 02 ○ Monday</h1><blockquote><p>breakfast: <strong>Omelette</strong></p></blockquote>";
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_meal_plan", Context.MODE_PRIVATE)
                .edit().putString("share_recipes_list", mealPlanText).commit();
        ShoppingActivity activity = openFromDrawer();

        menu(activity, R.id.share_ingredients);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:?subject=Shopping List&to=", mail.getData().toString());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        List<String> lines = new ArrayList<>();
        // The body is split into lines, and blank lines and indentation are dropped, so only the
        // order and the text are compared: category headers, then "name, for Recipe".
        for (String line : body.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        assertEquals(Arrays.asList("Fruit", "2 apples, for Apple Pie", "1 lemon, for Omelette",
                "Dairy and eggs", "3 eggs, for Omelette"), lines);

        menu(activity, R.id.share_recipes);
        mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:?subject=Meal Plan&to=", mail.getData().toString());
        // The meal-plan mail carries the stored HTML converted with Html.fromHtml, so the markup
        // is gone and "breakfast: Omelette" remains.
        assertEquals(Html.fromHtml(mealPlanText).toString(), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("breakfast: Omelette"));
    }

    @Test
    public void recipeStripShowsOneThumbPerRecipeAndSelectsAndDeselectsIt() {
        // The first two recipes served for an empty search supply the real title, image URL and
        // servings. Their first ingredient lines are seeded with those recipe fields, and "paper
        // towels" is seeded with none.
        List<JsonObject> recipes = AppHarness.served("/search/?q=");
        Recipe first = new Gson().fromJson(recipes.get(0), Recipe.class);
        Recipe second = new Gson().fromJson(recipes.get(1), Recipe.class);
        String firstLine = first.getIngredients().split("##")[0];
        String secondLine = second.getIngredients().split("##")[0];
        seed(MAIN, "", firstLine, first.getTitle(), first.getImageUrl(), first.getServings());
        seed(MAIN, "", secondLine, second.getTitle(), second.getImageUrl(), second.getServings());
        seed(MAIN, "", "paper towels");
        ShoppingActivity activity = openFromDrawer();

        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_recipes_in_list);
        // The strip holds one thumbnail per recipe, not per row, so the row without a recipe adds
        // none; its images load asynchronously.
        assertEquals(2, strip.getAdapter().getItemCount());
        AppHarness.waitFor(() -> thumb(strip, 0).getDrawable() != null && thumb(strip, 1).getDrawable() != null);

        click(strip.getChildAt(0));
        assertEquals(first.getTitle(), text(activity, R.id.tv_recipe_selected));
        assertEquals(first.getServings(), text(activity, R.id.tv_recipe_servings_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recipe_servings).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.rl_recipe_selection).getVisibility());
        // Selecting a recipe shows its title and servings and marks only its own shopping rows:
        // here the first of the three rows.
        assertEquals(Arrays.asList(true, false, false), highlighted(activity));

        click(strip.getChildAt(1));
        assertEquals(second.getTitle(), text(activity, R.id.tv_recipe_selected));
        assertEquals(second.getServings(), text(activity, R.id.tv_recipe_servings_num));
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.rl_recipe_selection).getVisibility());
        assertEquals(Arrays.asList(false, true, false), highlighted(activity));

        // Tapping the recipe that is already selected clears the selection: the empty title, a
        // hidden servings label, and no highlighted rows.
        click(strip.getChildAt(1));
        assertEquals("", text(activity, R.id.tv_recipe_selected));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recipe_servings).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.rl_recipe_selection).getVisibility());
        assertEquals(Arrays.asList(false, false, false), highlighted(activity));
    }

    // ---- rules ----

    @Test
    public void groupingMergesCaseKeepsFirstSeenOrderAndPutsOtherLast() {
        ShoppingFragment fragment = new ShoppingFragment();
        LinkedHashMap<String, List<String>> groups = fragment.selectAllItems(Arrays.asList(
                new ShoppingItem("", "salt"), new ShoppingItem("Fruit", "apple"),
                new ShoppingItem("nuts", "walnuts"), new ShoppingItem("fruit", "pear")));
        // Keys are lower-cased ("Fruit" and "fruit" merge into "fruit") and kept in first-seen
        // order, but the empty category goes last even though it came first.
        assertEquals(Arrays.asList("fruit", "nuts", ""), new ArrayList<>(groups.keySet()));
        assertEquals(Arrays.asList("apple", "pear"), groups.get("fruit"));

        groups = fragment.selectAllItems(Arrays.asList(new ShoppingItem("other", "foil"), new ShoppingItem("nuts", "pecans")));
        // A category named "other" is also placed last, after "nuts".
        assertEquals(Arrays.asList("nuts", "other"), new ArrayList<>(groups.keySet()));
    }

    @Test
    public void searchMatchesTheEndOfANameIgnoringCaseAndQuotes() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication(), MAIN);
        db.insertShoppingItem(db.getWritableDatabase(), new ShoppingItem("dairy", "2 cups Greek Yogurt", "Bowl", "x", "1"));
        db.insertShoppingItem(db.getWritableDatabase(), new ShoppingItem("baking", "100 g baker's chocolate"));

        // The search matches the end of the stored name, ignoring case, and returns the full item
        // with its recipe name and servings. "greek" alone is not at the end, so it gives null.
        ShoppingItem found = db.searchShoppingItem(db.getReadableDatabase(), "greek yogurt");
        assertEquals("2 cups Greek Yogurt", found.getName());
        assertEquals("Bowl", found.getRecipeName());
        assertEquals("1", found.getServings());
        assertNotNull(db.searchShoppingItem(db.getReadableDatabase(), "baker's chocolate"));
        assertNull(db.searchShoppingItem(db.getReadableDatabase(), "greek"));
        // Input containing quotes and "OR" returns null rather than matching any row, and the
        // table still holds both rows.
        assertNull(db.searchShoppingItem(db.getReadableDatabase(), "yogurt%' OR '1'='1"));
        assertEquals(2, db.shoppingListSize());
        db.close();
    }

    // ---- helpers ----

    private static void seed(String dbName, String category, String name) {
        // Seeds a row with no recipe, thumbnail or servings.
        seed(dbName, category, name, null, null, null);
    }

    private static void seed(String dbName, String category, String name, String recipe, String thumb, String servings) {
        // Each seed opens its own helper on the named database and closes it after one insert.
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication(), dbName);
        db.insertShoppingItem(db.getWritableDatabase(), new ShoppingItem(category, name, recipe, thumb, servings));
        db.close();
    }

    /** The stored rows of a list as "category/name", in table order. */
    private static List<String> stored(String dbName) {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication(), dbName);
        List<String> out = new ArrayList<>();
        // The order is that of selectShoppingItems, which the combine test relies on as table
        // order.
        for (ShoppingItem item : db.selectShoppingItems(db.getReadableDatabase())) {
            out.add(item.getCategory() + "/" + item.getName());
        }
        db.close();
        return out;
    }

    /** Launches the app and taps the drawer's "Shopping list" row; follows the started activity. */
    private static ShoppingActivity openFromDrawer() {
        MainActivity main = AppHarness.launch().get();
        // The short idle lets the main screen settle before the drawer row is looked up by its
        // label.
        idle(100);
        click(AppHarness.drawerRow(main, main.getString(R.string.shopping_list)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), intent.getComponent().getClassName());
        // The drawer's intent must lack the meal-plan extra, which is why this path opens the main
        // list.
        assertFalse(intent.hasExtra(ShoppingFragment.MEAL_PLAN_SHOPPING_LIST));
        return start(intent);
    }

    /** Opens the list the way MealPlanActivity does, with the meal-plan extra. */
    private static ShoppingActivity openMealPlanList() {
        // AppHarness.pointAtService supplies the context for the intent; the extra is set to true,
        // as the meal-plan path expects.
        Context context = AppHarness.pointAtService();
        return start(new Intent(context, ShoppingActivity.class).putExtra("meal_plan_shopping_list", true));
    }

    private static ShoppingActivity start(Intent intent) {
        // setup() runs the activity through its start-up lifecycle, and the idle lets its first
        // load show rows.
        ShoppingActivity activity = Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Chooses an options-menu item of the activity's real (toolbar) menu. */
    private static void menu(ShoppingActivity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when no menu item handles the id, so a missing or
        // unhandled action fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle(100);
    }

    private static List<String> rows(ShoppingActivity activity) {
        return AppHarness.rows(activity, R.id.rv_shopping_list);
    }

    private static View row(ShoppingActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.rv_shopping_list)).getChildAt(index);
    }

    private static boolean struck(TextView view) {
        // A row counts as ticked when its text paint has the strike-through flag.
        return (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static ImageView thumb(RecyclerView strip, int index) {
        return (ImageView) strip.getChildAt(index).findViewById(R.id.iv_recipe);
    }

    /** Per shopping row: shown in the highlight colour with the recipe marker. */
    private static List<Boolean> highlighted(ShoppingActivity activity) {
        int green = ContextCompat.getColor(activity, R.color.green_primary);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.rv_shopping_list);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_item_ingredient_name);
            View marker = list.getChildAt(i).findViewById(R.id.iv_ingredient_recipe);
            // The text colour and the recipe marker must agree for every row; the list reports the
            // marker's visibility.
            assertEquals(name.getCurrentTextColor() == green, marker.getVisibility() == View.VISIBLE);
            out.add(marker.getVisibility() == View.VISIBLE);
        }
        return out;
    }

    /** The selected list's button is in front and tinted green_primary, the other green_primary_pressed. */
    private static void assertSelected(View selected, View other) {
        assertEquals(ContextCompat.getColor(selected.getContext(), R.color.green_primary), tint(selected));
        assertEquals(ContextCompat.getColor(other.getContext(), R.color.green_primary_pressed), tint(other));
    }

    private static int tint(View button) {
        // This assumes the button's background carries a PorterDuffColorFilter; any other filter
        // throws a ClassCastException.
        return ((PorterDuffColorFilter) button.getBackground().getColorFilter()).getColor();
    }
}
