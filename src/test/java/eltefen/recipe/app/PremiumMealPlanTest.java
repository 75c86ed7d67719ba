/*
 * Robolectric tests that drive the main screen, the meal planner, recipe details and the shopping
 * list through the AppHarness helpers, covering the premium gate, the sales popup and the planner
 * behind it. The static MainActivity.premium flag is cleared before each test, and openMealPlan
 * sets it again so the drawer row can reach the planner. Plans are seeded into the "db_meal_plan"
 * database keyed by day(), then read back through MealPlan queries and shoppingItems. popup() runs
 * pending work and returns the latest popup window, so assertSame and assertNotSame show whether a
 * step opened a new one. started() drains the recorded intents, and activities are then built from
 * the one it returns.
 */
package eltefen.recipe.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.text.DateFormatSymbols;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.MealPlanActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.MealPlan;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.model.ShoppingItem;
import eltefen.recipe.app.view.CalendarView;
import recipeservice.RecipeService;

import static eltefen.recipe.app.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium (billing stand-in, unpaid), the sales popup and the meal planner behind the gate. */
@RunWith(RobolectricTestRunner.class)
public class PremiumMealPlanTest {

    /**
     * These titles must match recipes the service returns, because recipe() fails with an
     * AssertionError on any title it cannot find.
     */
    private static final String PANCAKES = "Almond Flour Pancakes";
    private static final String CHICKEN = "Grilled Chicken Lunch Bowl";
    private static final String SALMON = "Salmon with Roasted Asparagus";

    /**
     * The flag is static, so a value set by an earlier test would otherwise carry over; clearing
     * it makes every test start unpaid.
     */
    @Before
    public void unpaid() {
        MainActivity.premium = false;
    }

    @Test
    public void billingCheckKeepsPremiumRowAndShowsSalesPopupOnFirstStartOnly() {
        // The controller is kept so the same activity can be paused and resumed below.
        ActivityController<MainActivity> controller = AppHarness.launch();
        MainActivity main = AppHarness.listed(controller.get());
        assertFalse(MainActivity.premium);
        // While unpaid, the premium row comes first in the drawer.
        assertTrue(drawerRows(main).get(0).startsWith(app().getString(R.string.drawer_premium)));
        PopupWindow sales = popup();
        assertTrue(sales.isShowing());
        assertNotNull(sales.getContentView().findViewById(R.id.purchase));

        // Every resume checks billing again: the stand-in owns nothing, so a paid flag falls back.
        MainActivity.premium = true;
        // Resuming runs the billing check again; idling lets any work it posted finish before the
        // flag is read.
        controller.pause().resume();
        AppHarness.idle();
        assertFalse(MainActivity.premium);
        // An unchanged count of seven rows shows that the premium row stayed.
        assertEquals(7, drawerRows(main).size());
        // The same popup instance means resuming did not open another sales popup.
        assertSame(sales, popup());

        // A second start shows no sales popup.
        AppHarness.launchList();
        assertSame(sales, popup());
    }

    @Test
    public void salesPopupPurchaseEndsUnpaidAndCloseBringsFavoritesHintOnce() {
        MainActivity main = AppHarness.launchList();
        PopupWindow sales = popup();
        // The purchase button leaves the flag false and the popup open, so the drawer keeps all
        // seven rows.
        sales.getContentView().findViewById(R.id.purchase).performClick();
        AppHarness.idle();
        assertFalse(MainActivity.premium);
        assertTrue(sales.isShowing());
        assertEquals(7, drawerRows(main).size());

        // Closing the sales popup opens the favorites hint, whose header is the first bubble text.
        sales.getContentView().findViewById(R.id.close).performClick();
        PopupWindow hint = popup();
        assertFalse(sales.isShowing());
        assertNotSame(sales, hint);
        assertTrue(hint.isShowing());
        assertEquals(app().getString(R.string.bubble_header_1), text(hint.getContentView(), R.id.bubble_header));
        hint.dismiss();

        // The "Premium" row and, while unpaid, "Meal plan" open it again; no second hint follows.
        for (int name : new int[]{R.string.drawer_premium, R.string.meal_plan}) {
            AppHarness.drawerRow(main, app().getString(name)).performClick();
            PopupWindow again = popup();
            assertNotSame(hint, again);
            assertTrue(again.isShowing());
            assertNotNull(again.getContentView().findViewById(R.id.purchase));
            again.getContentView().findViewById(R.id.close).performClick();
            assertSame(again, popup());
            hint = again;
        }
        // started returns null, so no planner intent was recorded while unpaid.
        assertNull(started(main, MealPlanActivity.class));
    }

    @Test
    public void mealPlanScreenListsFourteenDaysBySlotAndChainsBubblesOnce() {
        // Row tags map none to 0, breakfast to 1, lunch to 2, dinner to 3 and snacks to 4, so this
        // day fills only slots 0 and 4.
        store(0, "none", PANCAKES, "snacks", SALMON);

        MainActivity main = AppHarness.launchList();
        MealPlanActivity plan = openMealPlan(main);
        RecyclerView list = (RecyclerView) plan.findViewById(R.id.recycler_view);
        // The adapter holds one item per day, up to the activity's duration constant.
        assertEquals(MealPlanActivity.MEAL_PLAN_DURATION, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(dateText(day(0)), text(first, R.id.meal_plan_item_header_text));
        assertEquals(PANCAKES, slot(first, 0));
        assertEquals(SALMON, slot(first, 4));
        for (int i = 1; i <= 3; i++) {
            // Empty slots are hidden rather than shown blank.
            assertEquals(View.GONE, first.findViewWithTag("item_layout_" + i).getVisibility());
        }
        // Day rows follow each other in date order, starting today.
        assertEquals(dateText(day(1)), text(list.getChildAt(1), R.id.meal_plan_item_header_text));

        // First run: create-shopping-list bubble, then generator, then bonus reports (type 6).
        String[] headers = {app().getString(R.string.bubble_header_4), app().getString(R.string.bubble_header_5),
                app().getString(R.string.bubble_header_6)};
        // bubble starts as null so the first assertNotSame passes. Each later bubble must be a new
        // window, and after the third is closed no fourth one appears.
        PopupWindow bubble = null;
        for (String header : headers) {
            PopupWindow next = popup();
            assertNotSame(bubble, next);
            bubble = next;
            assertTrue(bubble.isShowing());
            assertEquals(header, text(bubble.getContentView(), R.id.bubble_header));
            bubble.getContentView().findViewById(R.id.bubble_close).performClick();
        }
        assertSame(bubble, popup());

        // Opening the planner again shows none of the bubbles, so the chain runs only once.
        plan.finish();
        openMealPlan(main);
        assertSame(bubble, popup());
    }

    @Test
    public void generatorStoresSevenDaysFromTheServiceAndRefreshesWeekly() throws Exception {
        MainActivity main = AppHarness.launchList();
        MealPlanActivity plan = openMealPlan(main);
        // Radio 1 is chosen before create; the popup closes at once while the plan is fetched in
        // the background.
        plan.findViewById(R.id.meal_plan_generator).performClick();
        PopupWindow generator = popup();
        generator.getContentView().findViewById(R.id.meal_plan_generator_radio_1).performClick();
        generator.getContentView().findViewById(R.id.meal_plan_generator_create).performClick();
        assertFalse(generator.isShowing());
        final RecyclerView list = (RecyclerView) plan.findViewById(R.id.recycler_view);
        // Polls until the seven days are stored and the first row shows its breakfast slot, since
        // the refresh is asynchronous.
        AppHarness.waitFor(() -> MealPlan.getAll(db()).size() == 7 && list.getChildCount() > 0
                && list.getChildAt(0).findViewWithTag("item_layout_1").getVisibility() == View.VISIBLE);

        List<MealPlan> stored = MealPlan.getAll(db());
        String[] meals = {"breakfast", "lunch", "dinner"};
        for (int i = 0; i < 7; i++) {
            MealPlan row = stored.get(i);
            // Rows come back in date order and each date matches day(i) to the millisecond.
            assertEquals(day(i), row.date.getTime());
            String[] titles = {row.getTitleBreakfast(), row.getTitleLunch(), row.getTitleDinner()};
            for (int m = 0; m < 3; m++) {
                // Each title must be one the service's data file lists as primal for that meal;
                // the title doubles as the failure message.
                assertTrue(titles[m], served("primal", meals[m]).contains(titles[m]));
            }
            // The generator fills only breakfast, lunch and dinner.
            assertNull(row.none);
            assertNull(row.snacks);
        }
        View first = list.getChildAt(0);
        assertEquals(stored.get(0).getTitleBreakfast(), slot(first, 1));
        assertEquals(stored.get(0).getTitleDinner(), slot(first, 3));

        // A week after the last generation, opening the screen asks the service again.
        final int lastId = stored.get(6).id;
        // Setting the last update to eight days ago makes the refresh due the next time the screen
        // opens; afterwards the key is reset to today.
        mealPlanPrefs().edit().putLong("MEAL_PLAN_LAST_UPDATE_TIME", day(-8)).commit();
        plan.finish();
        openMealPlan(main);
        AppHarness.waitFor(() -> {
            List<MealPlan> rows = MealPlan.getAll(db());
            return rows.size() == 7 && rows.get(0).id > lastId;
        });
        assertEquals(day(0), mealPlanPrefs().getLong("MEAL_PLAN_LAST_UPDATE_TIME", 0));
    }

    // A weekly refresh answered with too few recipes keeps the plan and its shopping list, and shows them.
    @Test
    public void aShortGeneratorAnswerKeepsThePlanAndItsShoppingList() throws Exception {
        MainActivity main = AppHarness.launchList();
        // The plan is stored after launch but before the planner opens, so the refresh finds an
        // existing day to keep.
        store(0, "breakfast", PANCAKES);
        DbHelper db = db();
        db.insertShoppingItem(db.getWritableDatabase(), new ShoppingItem("fruit", "2 apples", PANCAKES, "", "2"));
        mealPlanPrefs().edit().putLong("MEAL_PLAN_LAST_UPDATE_TIME", day(-8)).commit();
        // API_URL in "prefs" points the app at the empty service; finally stops that service even
        // when an assertion fails.
        RecipeService none = AppHarness.emptyService();
        try {
            app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("API_URL", none.baseUrl()).commit();
            MealPlanActivity plan = openMealPlan(main);
            assertEquals(PANCAKES, slot(((RecyclerView) plan.findViewById(R.id.recycler_view)).getChildAt(0), 1));
            // The latest dialog must be closed by the time the plan is shown.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, MealPlan.getAll(db()).size());
            // The stored shopping item survives the short answer.
            assertEquals(set("2 apples"), shoppingItems());
        } finally {
            none.stop();
        }
    }

    @Test
    public void plannedRecipeOpensItsDetailAndLongPressDeletes() {
        store(0, "breakfast", PANCAKES, "lunch", CHICKEN);

        MainActivity main = AppHarness.launchList();
        MealPlanActivity plan = openMealPlan(main);
        View first = ((RecyclerView) plan.findViewById(R.id.recycler_view)).getChildAt(0);
        // Tapping breakfast starts the detail screen with the recipe as a parcelable under
        // "recipe_id". That screen reports premium because openMealPlan set the flag.
        first.findViewWithTag("item_layout_1").performClick();
        Intent detail = started(plan, RecipeDetailActivity.class);
        Recipe opened = detail.getParcelableExtra("recipe_id");
        assertEquals(PANCAKES, opened.getTitle());
        assertTrue(Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup().get().premium);

        View lunch = first.findViewWithTag("item_layout_2");
        // A long press opens a dialog whose delete button hides the slot and clears only the lunch
        // column, leaving breakfast untouched.
        lunch.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_item).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, lunch.getVisibility());
        MealPlan row = MealPlan.getByDate(db(), day(0));
        assertNull(row.lunch);
        assertEquals(PANCAKES, row.getTitleBreakfast());
    }

    @Test
    public void shoppingListScalesAndMergesThePlannedIngredients() {
        store(0, "lunch", CHICKEN);
        store(1, "dinner", SALMON);
        MealPlanActivity plan = openMealPlan(AppHarness.launchList());

        // Range: tomorrow only, picked through the from-date dialog; servings are required.
        PopupWindow sync = shoppingPopup(plan);
        // Empty servings bring a toast and keep the popup open.
        sync(sync, "");
        assertEquals("Please set number of servings", ShadowToast.getTextOfLatestToast());
        assertTrue(sync.isShowing());
        ((Switch) sync.getContentView().findViewById(R.id.sync_switch)).setChecked(false);
        sync.getContentView().findViewById(R.id.sync_from).performClick();
        pickDate(plan, "sync_from", day(1));
        sync(sync, "4");
        Intent shopping = shoppingStarted(plan);
        assertTrue(shopping.getBooleanExtra("meal_plan_shopping_list", false));
        assertEquals(set("4 salmon fillets", "2 bunch asparagus", "4 tbsp olive oil", "2 lemon", "1/2 tsp sea salt"),
                shoppingItems());
        // The shared text in the planner prefs holds each day's date and a line per slot, with the
        // title in a strong tag.
        String share = mealPlanPrefs().getString("share_recipes_list", "");
        assertTrue(share, share.contains(dateText(day(1))));
        assertTrue(share, share.contains("dinner:    <strong>" + SALMON));
        assertFalse(share, share.contains(CHICKEN));

        // All days: both recipes, scaled from 2 to 4 servings, the olive oil of both merged.
        sync = shoppingPopup(plan);
        sync(sync, "4");
        shopping = shoppingStarted(plan);
        // Ten distinct names: the salmon alone gave 4 tbsp olive oil and the chicken adds another
        // 4, merged into one 8 tbsp row.
        assertEquals(set("4 chicken breasts", "4 cups romaine lettuce", "2 cup cherry tomatoes", "2 cucumber",
                "8 tbsp olive oil", "2 tbsp lemon juice", "4 salmon fillets", "2 bunch asparagus", "2 lemon",
                "1/2 tsp sea salt"), shoppingItems());
        ShoppingActivity list = Robolectric.buildActivity(ShoppingActivity.class, shopping).setup().get();
        AppHarness.idle();
        // The count label starts with 10, matching the ten stored names.
        assertTrue(text(list, R.id.tv_items_count).startsWith("10 "));
    }

    @Test
    public void emptyPlanShowsItsMessageAndTheListButtonOpensTheMealPlanList() {
        MealPlanActivity plan = openMealPlan(AppHarness.launchList());
        // With no planned recipes the menu item is still handled, and it only shows a toast.
        assertTrue(plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_shopping)));
        assertEquals("There are no recipes in your meal plan", ShadowToast.getTextOfLatestToast());

        // This button skips the sync popup and opens the list straight away, flagged as the
        // meal-plan list.
        plan.findViewById(R.id.meal_plan_shopping_list).performClick();
        Intent shopping = started(plan, ShoppingActivity.class);
        assertTrue(shopping.getBooleanExtra("meal_plan_shopping_list", false));
    }

    @Test
    public void bonusReportsPopupHasFiveLinks() {
        MealPlanActivity plan = openMealPlan(AppHarness.launchList());
        assertTrue(plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_bonus_reports)));
        PopupWindow reports = popup();
        assertTrue(reports.isShowing());
        int[] links = {R.id.bonus_reports_link_1, R.id.bonus_reports_link_2, R.id.bonus_reports_link_3,
                R.id.bonus_reports_link_4, R.id.bonus_reports_link_5};
        Set<String> urls = new HashSet<>();
        for (int id : links) {
            TextView link = (TextView) reports.getContentView().findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            // Each link holds exactly one URL span; a set of five means the five URLs all differ.
            URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
            assertEquals(1, spans.length);
            urls.add(spans[0].getURL());
        }
        assertEquals(5, urls.size());
        reports.getContentView().findViewById(R.id.close).performClick();
        assertFalse(reports.isShowing());
    }

    @Test
    public void addToMealPlanFromRecipeNeedsPremiumAndADay() {
        MainActivity main = AppHarness.launchList();
        // Closes the first-start sales popup so the next popup() result can only be the recipe's
        // own.
        popup().dismiss();
        RecipeDetailActivity detail = openFirstRecipe(main);
        // The detail screen reads the unpaid flag, so its plan button opens the sales popup.
        assertFalse(detail.premium);
        detail.findViewById(R.id.ll_plan).performClick();
        PopupWindow sales = popup();
        assertTrue(sales.isShowing());
        assertNotNull(sales.getContentView().findViewById(R.id.purchase));
        detail.finish();

        // The flag is set before the detail screen is built, because that screen reads it when it
        // is created.
        MainActivity.premium = true;
        detail = openFirstRecipe(main);
        Recipe recipe = detail.getIntent().getParcelableExtra("recipe_id");
        detail.findViewById(R.id.ll_plan).performClick();
        // The popup is read directly, without idling, right after the click.
        PopupWindow date = shadowOf(app()).getLatestPopupWindow();
        View content = date.getContentView();
        // Month index wraps: December (11) plus one gives 12 % 12 = 0, January.
        int next = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        assertEquals(new DateFormatSymbols().getMonths()[next], text(content, R.id.meal_plan_popup_next_month_name));
        NumberPicker slots = (NumberPicker) content.findViewById(R.id.meal_plan_popup_number_picker);
        // The picker shows the category names from the resource array; value 2 picks lunch below.
        assertEquals(app().getResources().getStringArray(R.array.meal_plan_categories)[2],
                slots.getDisplayedValues()[2]);
        // Done without a day shows a toast and leaves the popup open.
        content.findViewById(R.id.popup_done).performClick();
        assertEquals("Choose date", ShadowToast.getTextOfLatestToast());
        assertTrue(date.isShowing());

        View calendar = content.findViewById(R.id.meal_plan_popup_calendar_view);
        int cell = todayCell(calendar);
        calendar.findViewWithTag("day_layout_" + cell).performClick();
        slots.setValue(2);
        content.findViewById(R.id.popup_done).performClick();
        assertFalse(date.isShowing());
        // A row tapped while the plan is being saved still goes to the shopping list.
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(0)).getChildAt(0).performClick();
        // Waits for the background save, and only then checks that the tapped ingredient landed in
        // the shopping database.
        AppHarness.waitFor(() -> MealPlan.getByDate(db(), day(0)) != null);
        assertEquals(1, new DbHelper(app(), "db_shopping_list").shoppingListSize());
        MealPlan row = MealPlan.getByDate(db(), day(0));
        // Picker value 2 saved the recipe as today's lunch and left breakfast empty.
        assertEquals(recipe.getTitle(), row.getTitleLunch());
        assertNull(row.breakfast);

        // Opened again, the calendar marks today's lunch with its dot.
        detail.findViewById(R.id.ll_plan).performClick();
        final View again = shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.meal_plan_popup_calendar_view);
        // The lunch dot is circle 3, while circle 2 stays invisible.
        AppHarness.waitFor(() -> again.findViewWithTag("circle_view_3_" + cell).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, again.findViewWithTag("circle_view_2_" + cell).getVisibility());

        // Turned to the next month, a calendar keeps no faded day, tap or number of this month.
        CalendarView grid = new CalendarView(detail);
        // After these two updates the grid shows next month, and each visible cell with a number
        // must be fully opaque and clickable.
        grid.updateView(false);
        grid.updateView(true);
        List<String> shown = new ArrayList<>();
        for (int i = 1; i <= 42; i++) {
            View layout = grid.findViewWithTag("day_layout_" + i);
            TextView day = (TextView) grid.findViewWithTag("day_text_" + i);
            if (layout.getVisibility() == View.VISIBLE && day.length() > 0) {
                shown.add(day.getText().toString());
                assertEquals(1f, day.getAlpha(), 0f);
                assertTrue(layout.hasOnClickListeners());
            }
        }
        // Starting from day 1 keeps the month step clean, so the expected count is simply next
        // month's length, for example 30 for April.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH), shown.size());
        // The first numbered cell must be the 1st, with no day of this month left over.
        assertEquals("1", shown.get(0));
    }

    // Decimals, mixed numbers and amounts of 1000 or more, scaled, merge into one row each.
    @Test
    public void mealPlanShoppingListKeepsAmountsAndScalesRangesToTheWantedServings() {
        // The chicken recipe with its ingredients replaced, at its default servings; asking for 4
        // doubles it, so 10 g butter becomes 20 g.
        JsonObject eggs = recipe(CHICKEN);
        eggs.addProperty("ingredients", "2-3 eggs##0 cup water##10 g butter##750 g ground turkey"
                + "##1 1/2 cup chia seeds##1.5 tbsp olive oil");
        // This copy is already for 4 servings, so its amounts stay as they are.
        JsonObject forFour = recipe(CHICKEN);
        forFour.addProperty("servings", "4");
        forFour.addProperty("ingredients", "1500 g ground turkey##1 1/2 cup chia seeds##1.5 tbsp olive oil");
        // Both recipes go into one day as raw JSON, the way store() saves them.
        MealPlan today = new MealPlan(new Timestamp(day(0)));
        today.breakfast = eggs.toString();
        today.lunch = forFour.toString();
        MealPlan.create(db(), today);

        MealPlanActivity plan = openMealPlan(AppHarness.launchList());
        PopupWindow sync = shoppingPopup(plan);
        sync(sync, "4");
        shoppingStarted(plan);
        // Merging adds the scaled rows: 750 g doubled is 1500 g, plus 1500 g gives 3000 g; 1 1/2
        // cup doubled is 3, plus 1 1/2 gives 4 1/2; 1.5 tbsp doubled is 3, plus 1.5 gives 4 1/2.
        assertEquals(set("4-5 eggs", "1/2 cup water", "20 g butter", "3000 g ground turkey", "4 1/2 cup chia seeds",
                "4 1/2 tbsp olive oil"), shoppingItems());
    }

    // A day's row matches only its exact millis; a range holds both its ends, in date order.
    @Test
    public void mealPlanRowsAreStoredByDay() {
        DbHelper db = db();
        store(0, "dinner", SALMON);
        store(2, "lunch", CHICKEN);

        // One millisecond past day(0) already misses, so lookups need the exact key.
        assertNull(MealPlan.getByDate(db, day(1)));
        assertNull(MealPlan.getByDate(db, day(0) + 1));
        // Day 0 and day 2 are the range ends, and both rows are returned.
        List<MealPlan> range = MealPlan.getFromTo(db, day(0), day(2));
        assertEquals(2, range.size());
        assertEquals(day(0), range.get(0).date.getTime());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static DbHelper db() {
        // Each call opens a new helper on the planner database, which also holds the meal-plan
        // shopping list read by shoppingItems.
        return new DbHelper(app(), "db_meal_plan");
    }

    private static PopupWindow popup() {
        // Idling first lets any posted show call run before the latest popup is read.
        AppHarness.idle();
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static List<String> drawerRows(MainActivity main) {
        return AppHarness.rows(main, R.id.activity_main_drawer_recycler);
    }

    /** Paid (after the billing check), then the drawer's "Meal plan" row, as a user reaches the planner. */
    private static MealPlanActivity openMealPlan(MainActivity main) {
        // Set before the click, so the drawer row starts the planner instead of opening the sales
        // popup.
        MainActivity.premium = true;
        AppHarness.drawerRow(main, app().getString(R.string.meal_plan)).performClick();
        Intent intent = started(main, MealPlanActivity.class);
        assertNotNull(intent);
        MealPlanActivity plan = Robolectric.buildActivity(MealPlanActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) plan.findViewById(R.id.recycler_view);
        // Waits until the adapter is set and a row is laid out, so getChildAt(0) works in the
        // callers.
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return plan;
    }

    private static RecipeDetailActivity openFirstRecipe(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.fragment_recipe_list_recycler)).getChildAt(0).performClick();
        return AppHarness.openDetail(started(main, RecipeDetailActivity.class));
    }

    private static PopupWindow shoppingPopup(MealPlanActivity plan) {
        // The menu item must be handled, and the latest popup must contain the sync switch to be
        // the shopping popup.
        assertTrue(plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_shopping)));
        PopupWindow sync = popup();
        assertTrue(sync.isShowing());
        assertNotNull(sync.getContentView().findViewById(R.id.sync_switch));
        return sync;
    }

    private static void sync(PopupWindow popup, String servings) {
        ((EditText) popup.getContentView().findViewById(R.id.servings)).setText(servings);
        popup.getContentView().findViewById(R.id.sync).performClick();
    }

    private static Intent shoppingStarted(MealPlanActivity plan) {
        // A one-slot array lets the lambda record the matching intent, because a lambda can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> (found[0] = started(plan, ShoppingActivity.class)) != null);
        return found[0];
    }

    /** The next started intent for that activity, skipping others (e.g. permission requests). */
    private static Intent started(Activity from, Class<?> activity) {
        Intent intent;
        // Intents that don't match are consumed and dropped, so a later call will not see them.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The meal-plan shopping list as stored. */
    private static Set<String> shoppingItems() {
        DbHelper db = db();
        Set<String> names = new HashSet<>();
        for (ShoppingItem item : db.selectShoppingItems(db.getReadableDatabase())) {
            names.add(item.getName());
        }
        return names;
    }

    /** Picks a day in the betterpickers dialog opened under the tag, then presses its Done button. */
    private static void pickDate(MealPlanActivity plan, String tag, long millis) {
        AppHarness.idle();
        CalendarDatePickerDialogFragment picker =
                (CalendarDatePickerDialogFragment) plan.getSupportFragmentManager().findFragmentByTag(tag);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Selecting the day sets the picker's date, and the done button then hands it to the
        // planner.
        picker.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done_button).performClick();
        AppHarness.idle();
    }

    private static int todayCell(View calendar) {
        // Scans the 42 cells, six rows of seven, for the visible one showing today's day number;
        // cells from a neighbouring month are skipped when hidden.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        for (int cell = 1; cell <= 42; cell++) {
            View layout = calendar.findViewWithTag("day_layout_" + cell);
            TextView text = (TextView) calendar.findViewWithTag("day_text_" + cell);
            if (layout.getVisibility() == View.VISIBLE && today.equals(text.getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("today is not in the calendar");
    }

    /** A day as the planner keys it: the date fields of today plus offset, the rest from epoch 0. */
    private static long day(int offset) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Starting from epoch 0 gives every key the same hour, minute, second and millisecond
        // fields, so two calls on the same day return equal millis.
        c.setTimeInMillis(0);
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // add rolls across month ends, so day(-8) early in a month falls in the previous one.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    private static String dateText(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Builds the planner's day header: abbreviated month name, two-digit day, a circle, then
        // the full weekday name.
        return String.format("%1$tb %1$td ○ %1$tA", c);
    }

    /** A recipe as the service answers it. */
    private static JsonObject recipe(String title) {
        // Queries the service with spaces replaced by plus signs, then keeps only the exact title
        // match from the results.
        for (JsonObject r : AppHarness.served("/search/?q=" + title.replace(" ", "+"))) {
            if (r.get("title").getAsString().equals(title)) {
                return r;
            }
        }
        throw new AssertionError("not served: " + title);
    }

    /** Titles of the service's data file for a type and meal, as its generator picks them. */
    private static Set<String> served(String type, String meal) throws Exception {
        Set<String> titles = new HashSet<>();
        // The data file is opened relative to the working directory of the test run.
        try (FileReader reader = new FileReader("stubs/server/recipes.json")) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject r = element.getAsJsonObject();
                // The type field is compared as JSON text containing the quoted type, so it
                // matches a single string or an array that holds it; the meal must match exactly.
                if (r.get("type").toString().contains("\"" + type + "\"") && r.get("meal").getAsString().equals(meal)) {
                    titles.add(r.get("title").getAsString());
                }
            }
        }
        return titles;
    }

    /** Stores one day's plan: slot names with the titles of the service's recipes put there. */
    private static void store(int offset, String... slotsAndTitles) {
        MealPlan plan = new MealPlan(new Timestamp(day(offset)));
        try {
            for (int i = 0; i < slotsAndTitles.length; i += 2) {
                // Slot names must be public MealPlan fields; an unknown name fails as an
                // AssertionError, and each name must be followed by a title.
                MealPlan.class.getField(slotsAndTitles[i]).set(plan, recipe(slotsAndTitles[i + 1]).toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MealPlan.create(db(), plan);
    }

    private static SharedPreferences mealPlanPrefs() {
        return app().getSharedPreferences("prefs_meal_plan", Context.MODE_PRIVATE);
    }

    private static String slot(View row, int index) {
        // Reads a slot's text by its index tag, 0 to 4 from none to snacks.
        return ((TextView) row.findViewWithTag("item_text_" + index)).getText().toString();
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
