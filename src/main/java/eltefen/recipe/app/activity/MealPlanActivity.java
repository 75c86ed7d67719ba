/*
 * Shows a 14-day meal plan kept in a local database and builds a shopping list from it. On start
 * the activity either asks the server for a new generated plan, when the stored one is more than a
 * week old, or reads the next 14 days from the database and shows them in a list. Generated
 * recipes come back through onRecipesReceived, which writes 7 days of breakfast, lunch and dinner
 * and then reloads the list. The shopping-list popup gathers every recipe stored in a date range,
 * scales and merges their ingredients into the shopping-list table, saves an HTML summary in
 * preferences and opens ShoppingActivity. A single popupWindow field holds whichever popup is
 * open, and the back button closes it.
 */
package eltefen.recipe.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eltefen.recipe.app.R;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.MealPlan;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.model.ShoppingItem;
import eltefen.recipe.app.network.RecipesMealPlanHelper;
import eltefen.recipe.app.network.RecipesRequest;
import eltefen.recipe.app.utility.FractionCalculator;
import eltefen.recipe.app.utility.Utils;
import eltefen.recipe.app.view.BubblePopup;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives generated recipes through onRecipesReceived, the picked sync date through onDateSet and
 * bubble dismissals through onDismiss, so it passes itself to RecipesRequest, the date picker and
 * each BubblePopup.
 */
public class MealPlanActivity extends AppCompatActivity implements RecipesMealPlanHelper,
        CalendarDatePickerDialogFragment.OnDateSetListener, BubblePopup.BubblePopupDismissHelper {
    /**
     * Number of days shown in the list, from today onward, and the widest range the shopping list
     * can cover (today through today plus 13).
     */
    public static final int MEAL_PLAN_DURATION = 14;
    /**
     * Days filled by one generator run; each of the three meal arrays from the server must hold at
     * least this many entries or nothing is written.
     */
    public static final int MEAL_PLAN_GENERATOR_DURATION = 7;
    private static final String SYNC_FROM_TAG = "sync_from";
    private static final String SYNC_TO_TAG = "sync_to";

    private RecyclerView recyclerView;
    private Adapter adapter;
    private DbHelper database;
    private int screenWidth;
    /**
     * True means the shopping list covers the whole 14-day span and the chosen dates are ignored;
     * the switch in the sync popup sets it.
     */
    private boolean syncAll = true;
    /**
     * JSON array text assembled on the background thread by joining each stored slot's recipe JSON
     * with commas, then parsed as a list of recipes.
     */
    private String recipesArray;
    /**
     * The 14 rows currently shown, one per day; index 0 is today.
     */
    private MealPlan[] mDataset;

    private SharedPreferences prefs;

    private Calendar currentCalendar, syncFrom, syncTo;
    /**
     * Starts true and becomes false in getData as soon as any stored row falls inside the 14 days;
     * the shopping menu action refuses to open its popup while it is true.
     */
    private boolean mealPlanEmpty = true;
    private TextView syncToView, syncFromView;
    /**
     * HTML summary of the meals in the synced range, rebuilt on each sync and stored under
     * share_recipes_list.
     */
    private String recipesShare = "";
    private ProgressDialog dialog;
    /**
     * Whichever popup is open; every close path sets it back to null so that onBackPressed can
     * tell whether one is showing.
     */
    private PopupWindow popupWindow;
    private View generator;

    /**
     * Order matters: prefs and currentCalendar must be ready before checkForUpdates reads the last
     * update time, and the database before getData queries it. getData runs in the background, so
     * the list itself is filled later in init(MealPlan[]).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_plan);
        prefs = getSharedPreferences("prefs_meal_plan", MODE_PRIVATE);
        initScreenSize();
        setCalendar();
        initDb();
        setupActionBar();
        checkForUpdates();
        init();
    }

    /**
     * The screen width in pixels sizes the sync popup to 90% of it.
     */
    private void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    private void init() {
        findViewById(R.id.meal_plan_shopping_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShoppingListActivity();
            }
        });

        generator = findViewById(R.id.meal_plan_generator);
        generator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGeneratorPopup();
            }
        });

        initBubblePopup();
    }

    /**
     * The bubble points at the toolbar's shopping action, which exists only once the menu has been
     * laid out, so a layout listener waits for it.
     */
    private void initBubblePopup() {
        if (BubblePopup.showMealPlanCreateShoppingListBubble(this)) {
            ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View menuButton = findViewById(R.id.action_shopping);
                    // Until the menu button exists the listener stays registered and tries again
                    // on the next layout; after it shows the bubble once it removes itself so only
                    // one bubble is created.
                    if (menuButton != null) {
                        new BubblePopup(MealPlanActivity.this, menuButton, BubblePopup.BUBBLE_TYPE_MEAL_PLAN_CREATE_SHOPPING_LIST, MealPlanActivity.this);
                        getWindow().getDecorView().getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

    }

    @Override
    public void onDismiss(int type) {
        Log.e("YAROCK_ERROR_LOG", "type" + type);
        // Bubbles are chained: dismissing the create-shopping-list bubble may show the generator
        // bubble, and dismissing that may show the bonus bubble. Each step is shown only if its
        // show... check allows it.
        if (type == BubblePopup.BUBBLE_TYPE_MEAL_PLAN_CREATE_SHOPPING_LIST && BubblePopup.showMealPlanGeneratorBubble(this)) {
            new BubblePopup(this, generator, BubblePopup.BUBBLE_TYPE_MEAL_PLAN_GENERATOR, this);
        } else if (type == BubblePopup.BUBBLE_TYPE_MEAL_PLAN_GENERATOR && BubblePopup.showMealPlanBonusReportsBubble(this)) {
            new BubblePopup(this, findViewById(R.id.bubble_view), BubblePopup.BUBBLE_TYPE_MEAL_PLAN_BONUS_REPORTS);
        }
    }

    /**
     * A saved time of 0 means no plan was ever generated, so the stored rows are just loaded.
     * Otherwise, once a full week has passed since that time, a new plan of the saved type is
     * requested and the loading dialog stays up until the reload finishes.
     */
    private void checkForUpdates() {
        long time = getMealPlanLastUpdatedTime();
        // The saved time is the start of the day of the last generation, so for example a plan
        // made on a Monday is regenerated on the following Monday or later.
        if (time != 0 && System.currentTimeMillis() > time + DateUtils.WEEK_IN_MILLIS) {
            showLoadingDialog(getString(R.string.meal_plan_list_loading));
            new RecipesRequest(this, this).getMealPlanRecipes(getMealPlanType() == 1);
        } else {
            getData();
        }
    }

    /**
     * Builds today's date with the time-of-day fields taken from instant 0 instead of from now.
     * getDateForDay and onDateSet build dates the same way, so the same day always gives the same
     * millisecond value, which getData relies on to match stored rows.
     */
    private void setCalendar() {
        currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH));
        currentCalendar = calendar;


    }

    /**
     * Returns the millisecond value of the given day of the year in the current year, built like
     * currentCalendar. Days past the year's end roll into the next year because the calendar is
     * lenient, so day 370 of a 365-day year is 5 January of the next year.
     */
    private long getDateForDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_YEAR, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Loads the 14 days starting today on a background thread and hands them to init(MealPlan[])
     * on the main thread.
     */
    private void getData() {
        Log.e("YEL", "getting data");
        new AsyncTask<Void, Void, MealPlan[]>() {
            @Override
            protected MealPlan[] doInBackground(Void... params) {

                // Stored rows from today through today plus 13, both days taken as built by
                // setCalendar and get14Days.
                ArrayList<MealPlan> data = MealPlan.getFromTo(database, currentCalendar.getTimeInMillis(),
                        get14Days(currentCalendar).getTimeInMillis());
                Map<Long, MealPlan> dataMap = new HashMap<>();
                for (MealPlan item : data) {
                    mealPlanEmpty = false;
                    // Rows are keyed by their exact timestamp, which matches only because they
                    // were stored with dates built the same way as getDateForDay builds them.
                    dataMap.put(item.date.getTime(), item);
                    Log.e("YEL", "item:" + item);
                }

                // Each of the 14 slots is filled from the map or, for a day with nothing stored, a
                // new MealPlan holding only that date, so the list always has exactly 14 rows.
                int todayDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
                MealPlan[] result = new MealPlan[MEAL_PLAN_DURATION];
                for (int i = 0; i < MEAL_PLAN_DURATION; i++) {
                    long date = getDateForDay(i + todayDay);
                    result[i] = dataMap.containsKey(date) ? dataMap.get(date) : new MealPlan(new Timestamp(date));
                }

                return result;
            }

            @Override
            protected void onPostExecute(MealPlan[] result) {
                init(result);
            }
        }.execute();
    }

    /**
     * Returns a copy moved 6 days on, the last day of a 7-day span that includes the start day;
     * the original calendar is left unchanged.
     */
    private Calendar get7Days(Calendar from) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from.getTimeInMillis());
        int days = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, days + 6);
        return calendar;
    }

    /**
     * Returns a copy moved 13 days on, so the span from the start day through the result covers 14
     * days; if today is day 360 of the year, the result is day 373, which lenient rolling turns
     * into early January.
     */
    private Calendar get14Days(Calendar from) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from.getTimeInMillis());
        int days = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, days + 13);
        return calendar;
    }


    /**
     * Rebuilds the shopping list from the stored meals between from and to, with every ingredient
     * scaled to the given servings, then stores the share text and opens the shopping list. The
     * database work runs off the main thread while a loading dialog is shown.
     */
    private void startSavingShoppingListTask(final Calendar from, final Calendar to, final float servings) {
        showLoadingDialog(getString(R.string.shopping_list_loading));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both builders are reset on each run because they are activity fields and would
                // otherwise keep text from an earlier sync.
                recipesArray = "[";
                recipesShare = "";
                ArrayList<MealPlan> data = MealPlan.getFromTo(database, from.getTimeInMillis(),
                        to.getTimeInMillis());
                for (MealPlan item : data) {
                    addRecipesToArray(item);
                }

                saveShoppingList();
                return null;
            }

            // Appends one day's heading, such as a short month name, the zero-padded day and the
            // weekday name, followed by one quoted line per filled meal slot.
            private void updateRecipesShare(MealPlan item) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.date.getTime());
                String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                recipesShare = recipesShare + "<h1>" + month + " " + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth) + " ○ " + dayOfWeek
                        + "</h1>" + getShareMealType(item);
            }

            // Slots are listed in the same order as the list rows show them: the unnamed slot,
            // breakfast, lunch, dinner and snacks; empty slots are left out.
            private String getShareMealType(MealPlan item) {
                String result = "";
                if (item.none != null) {
                    result += "<blockquote><p> <strong>" + item.getTitleNone() + "</strong></p></blockquote>";
                }

                if (item.breakfast != null) {
                    result += "<blockquote><p>breakfast: <strong>" + item.getTitleBreakfast() + "</strong></p></blockquote>";
                }
                if (item.lunch != null) {
                    result += "<blockquote><p>lunch:     <strong>" + item.getTitleLunch() + "</strong></p></blockquote>";
                }
                if (item.dinner != null) {
                    result += "<blockquote><p>dinner:    <strong>" + item.getTitleDinner() + "</strong></p></blockquote>";
                }
                if (item.snacks != null) {
                    result += "<blockquote><p>snacks:    <strong>" + item.getTitleSnacks() + "</strong></p></blockquote>";
                }

                return result;
            }

            // The old shopping list is cleared first, so after a sync the table holds only the
            // ingredients of the chosen range.
            private void saveShoppingList() {
                database.clearShoppingList();
                // drop the trailing comma, if any recipe was added
                recipesArray = (recipesArray.endsWith(",")
                        ? recipesArray.substring(0, recipesArray.length() - 1) : recipesArray) + "]";
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Recipe>>() {
                }.getType();
                List<Recipe> list = gson.fromJson(recipesArray, listType);

                // All inserts share one transaction on a single writable handle, which is passed
                // down to each search, delete and insert, so the whole list is committed at once.
                SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();

                sqLiteDatabase.beginTransaction();
                Crashlytics.log("start saving loop");
                for (Recipe item : list) {
                    saveRecipeIngredientsToShoppingList(item, servings, sqLiteDatabase);
                }
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();

            }

            // Every stored slot is already one recipe in JSON form, so joining them with commas
            // inside the brackets yields a JSON array of recipes; a day with empty slots still
            // adds its heading to the share text.
            private void addRecipesToArray(MealPlan mealPlan) {
                if (mealPlan != null) {
                    if (mealPlan.none != null) {
                        recipesArray += mealPlan.none + ",";
                    }
                    if (mealPlan.breakfast != null) {
                        recipesArray += mealPlan.breakfast + ",";
                    }
                    if (mealPlan.lunch != null) {
                        recipesArray += mealPlan.lunch + ",";
                    }
                    if (mealPlan.dinner != null) {
                        recipesArray += mealPlan.dinner + ",";
                    }
                    if (mealPlan.snacks != null) {
                        recipesArray += mealPlan.snacks + ",";
                    }
                    updateRecipesShare(mealPlan);
                }
            }

            // Dismissing is wrapped in a try because the dialog may belong to a window that is no
            // longer attached by the time the task ends.
            @Override
            protected void onPostExecute(Void aVoid) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The share text is written before the shopping list opens, so that screen can
                // read the summary of the range just synced.
                prefs.edit().putString("share_recipes_list", recipesShare).apply();
                openShoppingListActivity();
            }
        }.execute();
    }

    /**
     * The extra marks that the shopping list was opened from the meal plan.
     */
    private void openShoppingListActivity() {
        Intent intent = new Intent(getApplicationContext(), ShoppingActivity.class);
        intent.putExtra("meal_plan_shopping_list", true);
        startActivity(intent);
    }


    /**
     * Adds each ingredient of one recipe to the shopping list, scaled from the recipe's own
     * servings to the requested number. When an item with the same name is already stored, amounts
     * are added together if the new line has a number; otherwise the new line is dropped.
     */
    private void saveRecipeIngredientsToShoppingList(Recipe recipe, float servings, SQLiteDatabase sqLiteDatabase) {
        // Ingredients are stored as one string separated by ##, so "2 eggs##1 cup milk" gives two
        // lines.
        List<String> ingredients = Arrays.asList(recipe.getIngredients().split("##"));
        for (String ingredient : ingredients) {
            String categoryName = Utils.getCategory(this, ingredient.toLowerCase());
            String itemName = ingredient;

            // Both seafood and fish map to one shared category name, and any line mentioning fat
            // or oil is then moved to its own category, which wins over the earlier choice.
            if (categoryName.equals("seafood") || categoryName.equals("fish")) {
                categoryName = "Fish and Seafood";
            }

            if (itemName.contains("fat") || itemName.contains("oil")) {
                categoryName = "Fat and oils";
            }


            try {

                itemName = Utils.replaceSpecialCharacters(itemName);

                // The scale factor is requested servings divided by the recipe's own servings:
                // asking for 4 servings of a 2-serving recipe doubles each amount. Any failure
                // here, for example servings that are not a number, is logged and the line is kept
                // unscaled.
                float recipeServings = Float.parseFloat(recipe.getServings());
                if (recipe.getServings().length() != 0) {
                    FractionCalculator calculator = new FractionCalculator((int) servings, servings / recipeServings, recipe);
                    itemName = calculator.getCalculatedServing(itemName);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // A lone 0, with no digit, dot, comma or slash next to it, is shown as 1/2, so "0 tsp
            // salt" becomes "1/2 tsp salt" while "10 g" and "0.5 l" are left as they are.
            itemName = itemName.replaceAll("(?<![\\d.,/])0(?![\\d.,/])", "1/2");
            FractionCalculator fractionCalculator = new FractionCalculator();
            // Single quotes are doubled so the name can sit inside a quoted SQL literal, as in
            // "cook's salt" becoming "cook''s salt".
            String argument = fractionCalculator.getName(itemName).replace("'", "''");
            Crashlytics.log("search:" + argument);
            // Looks up an item with the same name, quantity removed, inside the open transaction,
            // so items inserted earlier in this sync are found too.
            ShoppingItem item = database.searchShoppingItem(sqLiteDatabase, argument);
            boolean save = true;
            if (item != null) {

                Log.e("YEL", "item:" + item + ", itemName:" + itemName);
                // With a number the two amounts are added, the old row is deleted and the merged
                // line is inserted below; for example 1 cup milk plus 2 cup milk gives 3 cup milk.
                // If the addition fails, save stays true and the new line is inserted next to the
                // old one.
                if (fractionCalculator.hasNumber(itemName)) {
                    try {
                        itemName = fractionCalculator.addition(itemName, item.getName());
                        database.deleteShoppingItemByName(sqLiteDatabase, item.getName());
                        save = true;
                        Log.e("YEL", "new item:" + itemName);
                    } catch (FractionCalculator.FractionAdditionException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A duplicate without any amount adds nothing, so the first stored line is
                    // kept as it is.
                    save = false;
                }
            }
            if (save) {
                // Categories are stored in lower case, and each row keeps the recipe's title,
                // image and servings for display.
                database.insertShoppingItem(sqLiteDatabase, new ShoppingItem(categoryName.toLowerCase(), itemName,
                        recipe.getTitle(), recipe.getImageUrl(), recipe.getServings()));
            }
        }
    }


    private void initDb() {
        database = new DbHelper(this, "db_meal_plan");
    }

    /**
     * Called when the data is ready; this is where the loading dialog from a generation or from
     * the first load is closed.
     */
    private void init(MealPlan[] mDataset) {
        if (dialog != null) {
            dialog.dismiss();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        this.mDataset = mDataset;
        adapter = new Adapter(mDataset);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The shopping icon is wrapped before tinting so the tint applies to this menu item's icon
     * alone.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_meal_plan, menu);
        MenuItem shopping = menu.findItem(R.id.action_shopping);
        Drawable drawable = shopping.getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
        shopping.setIcon(drawable);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.meal_plan);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

    }

    /**
     * The shopping action only opens its popup when getData has found at least one stored row;
     * otherwise a toast explains there is nothing to sync.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_shopping:
                if (!mealPlanEmpty) {
                    showSyncShoppingListPopup();
                } else {
                    Toast.makeText(this, "There are no recipes in your meal plan", Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.action_meal_plan_generator:
                showGeneratorPopup();
                return true;
            case R.id.action_bonus_reports:
                showBonusReportsPopup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows five text links that open when tapped, because each gets a movement method that
     * follows links; the close button clears popupWindow so back navigation works normally again.
     */
    private void showBonusReportsPopup() {
        View parent = findViewById(R.id.meal_plan_main_layout);
        View view = getLayoutInflater().inflate(R.layout.popup_meal_plan_bonus_reports, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView link1 = (TextView) view.findViewById(R.id.bonus_reports_link_1);
        TextView link2 = (TextView) view.findViewById(R.id.bonus_reports_link_2);
        TextView link3 = (TextView) view.findViewById(R.id.bonus_reports_link_3);
        TextView link4 = (TextView) view.findViewById(R.id.bonus_reports_link_4);
        TextView link5 = (TextView) view.findViewById(R.id.bonus_reports_link_5);
        link1.setMovementMethod(LinkMovementMethod.getInstance());
        link2.setMovementMethod(LinkMovementMethod.getInstance());
        link3.setMovementMethod(LinkMovementMethod.getInstance());
        link4.setMovementMethod(LinkMovementMethod.getInstance());
        link5.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, getResources().getDimensionPixelSize(R.dimen.size_48));

    }

    private void showSyncShoppingListPopup() {
        View parent = findViewById(R.id.meal_plan_main_layout);
        View view = getLayoutInflater().inflate(R.layout.meal_plan_shopping_list_popup, null);
        // The popup takes 90% of the screen width and is focusable so the servings field can take
        // typed input.
        popupWindow = new PopupWindow(view, (int) (0.9 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        final Switch syncSwitch = (Switch) view.findViewById(R.id.sync_switch);
        final View daysLayout = view.findViewById(R.id.days_layout);
        syncFromView = (TextView) view.findViewById(R.id.sync_from);
        syncToView = (TextView) view.findViewById(R.id.sync_to);
        final TextView servings = (TextView) view.findViewById(R.id.servings);
        Button sync = (Button) view.findViewById(R.id.sync);


        // When the switch is on the whole 14 days are synced, and the date row is dimmed and its
        // taps ignored.
        syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncAll = isChecked;
                if (isChecked) {
                    daysLayout.setAlpha(0.5f);
                } else {
                    daysLayout.setAlpha(1.0f);
                }
            }
        });


        // The range starts as the whole 14 days; syncFrom holds the same object as currentCalendar
        // until a start date is picked.
        syncFrom = currentCalendar;
        syncTo = get14Days(currentCalendar);

        syncFromView.setText(getDateStringFromCalendar(currentCalendar));
        syncToView.setText(getDateStringFromCalendar(syncTo));


        // Date pickers open only when the switch is off, because only then are syncFrom and syncTo
        // used.
        syncFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!syncSwitch.isChecked()) {
                    openDatePickerDialog(syncFrom, SYNC_FROM_TAG);
                }
            }
        });

        syncToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!syncSwitch.isChecked()) {
                    openDatePickerDialog(syncTo, SYNC_TO_TAG);
                }
            }
        });


        // Servings must parse as a whole number; on failure the popup stays open and the field
        // gets focus, so the sync does not start without a value.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int servingsNumber = 0;
                try {
                    servingsNumber = Integer.parseInt(servings.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    servings.requestFocus();
                    Toast.makeText(getApplicationContext(), "Please set number of servings", Toast.LENGTH_LONG).show();
                    return;
                }

                popupWindow.dismiss();
                popupWindow = null;
                // The switch decides the range: all 14 days, or the picked start and end dates.
                if (syncAll) {
                    startSavingShoppingListTask(currentCalendar, get14Days(currentCalendar), servingsNumber);
                } else {
                    startSavingShoppingListTask(syncFrom, syncTo, servingsNumber);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }


    /**
     * The start date may range from today to the current end date, and the end date from the
     * current start date to today plus 13, so the start never passes the end and both stay inside
     * the plan. The tag tells onDateSet which field to update.
     */
    public void openDatePickerDialog(Calendar calendar, String tag) {

        MonthAdapter.CalendarDay min, max;
        if (tag.equals(SYNC_FROM_TAG)) {
            min = new MonthAdapter.CalendarDay(currentCalendar);
            max = new MonthAdapter.CalendarDay(syncTo);
        } else {
            min = new MonthAdapter.CalendarDay(syncFrom);
            max = new MonthAdapter.CalendarDay(get14Days(currentCalendar));
        }

        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .setDateRange(min, max);

        cdp.show(getSupportFragmentManager(), tag);
    }


    /**
     * The new date is built from instant 0 like the other dates, then stored as the start or end
     * according to the picker's tag, and its label is refreshed.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(year, monthOfYear, dayOfMonth);
        if (dialog.getTag().equals(SYNC_FROM_TAG)) {
            syncFrom = calendar;
            syncFromView.setText(getDateStringFromCalendar(syncFrom));
        } else {
            syncTo = calendar;
            syncToView.setText(getDateStringFromCalendar(syncTo));
        }
    }

    /**
     * Formats as short month, two-digit day and short weekday in the default locale, for example
     * "Mar 05 Tue".
     */
    private String getDateStringFromCalendar(Calendar calendar) {
        return String.format("%1$tb %1$td %1$ta", calendar);
    }

    /**
     * Lets the user pick the generator type, preselected from preferences; Create saves the choice
     * and requests a new plan, whose answer arrives in onRecipesReceived.
     */
    private void showGeneratorPopup() {
        final MealPlanActivity activity = this;
        View parent = findViewById(R.id.meal_plan_main_layout);
        View view = getLayoutInflater().inflate(R.layout.popup_meal_plan_generetor, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.meal_plan_generator_radio_group);
        int type = getMealPlanType();
        if (type == 0) {
            radioGroup.check(R.id.meal_plan_generator_radio_0);
        } else {
            radioGroup.check(R.id.meal_plan_generator_radio_1);
        }

        Button create = (Button) view.findViewById(R.id.meal_plan_generator_create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                showLoadingDialog(getString(R.string.meal_plan_list_loading));
                // The first radio button means type 0 and any other choice type 1; the request is
                // told whether the type is 1.
                int type = radioGroup.getCheckedRadioButtonId() == R.id.meal_plan_generator_radio_0 ? 0 : 1;
                setMealPlanType(type);
                new RecipesRequest(activity, activity).getMealPlanRecipes(type == 1);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 100);

    }

    /**
     * Stores the start of today, not the current moment, so the weekly check in checkForUpdates
     * counts from day boundaries.
     */
    private void setMealPlanLastUpdatedTime() {
        prefs.edit().putLong("MEAL_PLAN_LAST_UPDATE_TIME", currentCalendar.getTimeInMillis()).apply();
    }

    private long getMealPlanLastUpdatedTime() {
        return prefs.getLong("MEAL_PLAN_LAST_UPDATE_TIME", 0);
    }

    /**
     * Type 0 is the default when nothing was saved.
     */
    private int getMealPlanType() {
        return prefs.getInt("MEAL_PLAN_TYPE", 0);
    }

    private void setMealPlanType(int type) {
        prefs.edit().putInt("MEAL_PLAN_TYPE", type).apply();
    }

    /**
     * The helper is closed whenever the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        database.close();
    }

    /**
     * Back first closes an open popup and only leaves the screen when none is showing.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Shows one row per day, and in each row up to five meal slots whose order is fixed: unnamed
     * slot, breakfast, lunch, dinner and snacks, index 0 to 4.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private MealPlan[] mDataset;

        /**
         * Holds the five slot views of one row, found by the tags item_text_i, item_image_i and
         * item_layout_i; a tap opens the slot's recipe and a long press offers to delete it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public static final int NUMBER_OF_ELEMENTS = 5;
            public TextView texts[] = new TextView[NUMBER_OF_ELEMENTS];
            public ImageView images[] = new ImageView[NUMBER_OF_ELEMENTS];
            public View layouts[] = new View[NUMBER_OF_ELEMENTS];
            public TextView headerText;
            public View view;
            public MealPlan[] mDataset;
            private AlertDialog alertDialog;

            public ViewHolder(View view, MealPlan[] mDataset) {
                super(view);
                this.view = view;
                this.mDataset = mDataset;
                headerText = (TextView) view.findViewById(R.id.meal_plan_item_header_text);

                for (int i = 0; i < NUMBER_OF_ELEMENTS; i++) {
                    texts[i] = (TextView) view.findViewWithTag("item_text_" + i);
                    images[i] = (ImageView) view.findViewWithTag("item_image_" + i);
                    layouts[i] = view.findViewWithTag("item_layout_" + i);
                    // The slot layouts' tags are read again on click, so those tags must stay
                    // item_layout_0 to item_layout_4 in the row layout.
                    layouts[i].setOnClickListener(this);
                    layouts[i].setOnLongClickListener(this);
                }

            }

            /**
             * The row's current adapter position picks the day, and the tapped layout's tag picks
             * the slot.
             */
            @Override
            public void onClick(View v) {
                Log.e("YEL", "click, tag:" + v.getTag() + ", data:" + mDataset[getAdapterPosition()]);
                openRecipeDetailsPage(v.getTag().toString(), mDataset[getAdapterPosition()]);
            }

            @Override
            public boolean onLongClick(View v) {

                createDeleteItemDialog(v);
                return true;
            }

            /**
             * The buttons are looked up after show(), since the dialog's views are only available
             * once it has been shown.
             */
            private void createDeleteItemDialog(final View itemView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MealPlanActivity.this);
                LinearLayout dialogRoot = (LinearLayout)
                        getLayoutInflater().inflate(R.layout.dialog_delete_list_item, null);
                builder.setView(dialogRoot);
                alertDialog = builder.create();
                alertDialog.show();

                Button cancel = (Button) alertDialog.findViewById(R.id.btn_cancel_dialog);
                Button delete = (Button) alertDialog.findViewById(R.id.btn_delete_item);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slot is hidden at once and then cleared in the stored row; the day's
                        // row is not rebound here.
                        alertDialog.dismiss();
                        itemView.setVisibility(View.GONE);
                        deleteRecipe(itemView.getTag().toString(), mDataset[getAdapterPosition()]);
                    }
                });
            }

            /**
             * Clears the slot named by the layout tag and writes the row back; any tag other than
             * the first four clears snacks.
             */
            public void deleteRecipe(String tag, MealPlan item) {
                switch (tag) {
                    case "item_layout_0":
                        item.none = null;
                        break;
                    case "item_layout_1":
                        item.breakfast = null;
                        break;
                    case "item_layout_2":
                        item.lunch = null;
                        break;
                    case "item_layout_3":
                        item.dinner = null;
                        break;
                    default:
                        item.snacks = null;
                        break;
                }
                MealPlan.update(database, item);
            }

            /**
             * Picks the stored JSON of the tapped slot, parses it into a Recipe and opens its
             * detail screen with the extra flag set to true.
             */
            public void openRecipeDetailsPage(String tag, MealPlan item) {
                String json;
                switch (tag) {
                    case "item_layout_0":
                        json = item.none;
                        break;
                    case "item_layout_1":
                        json = item.breakfast;
                        break;
                    case "item_layout_2":
                        json = item.lunch;
                        break;
                    case "item_layout_3":
                        json = item.dinner;
                        break;
                    default:
                        json = item.snacks;
                        break;
                }

                Gson gson = new Gson();
                Recipe recipe = gson.fromJson(json, Recipe.class);
                Log.e("YEL", "Recipe:" + recipe);
                Intent intent = RecipeDetailActivity.newIntent(getApplicationContext(), recipe, true);
                startActivity(intent);
            }
        }

        public Adapter(MealPlan[] myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.meal_plan_item, parent, false);
            // Each holder gets the same array the adapter shows, so its clicks and deletes act on
            // the rows being displayed.
            return new ViewHolder(v, mDataset);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Every slot is set visible or gone on each bind, because recycled rows may still show
            // the slots of another day.
            MealPlan item = mDataset[position];
            if (item != null) {
                holder.headerText.setText(getDateText(item.date.getTime()));
                String[] values = {item.none, item.breakfast, item.lunch, item.dinner, item.snacks};
                for (int i = 0; i < ViewHolder.NUMBER_OF_ELEMENTS; i++) {
                    if (values[i] != null) {
                        holder.texts[i].setText(getTitle(item, i));
                        setCircleShape(holder.images[i], i);
                        holder.layouts[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.layouts[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Maps a slot index to its title in the same order as the values array in
         * onBindViewHolder; 4 and above give snacks.
         */
        private String getTitle(MealPlan item, int id) {
            return id == 0 ? item.getTitleNone() :
                    id == 1 ? item.getTitleBreakfast() :
                            id == 2 ? item.getTitleLunch() :
                                    id == 3 ? item.getTitleDinner() :
                                            item.getTitleSnacks();
        }

        /**
         * Colors a slot's marker as a filled circle using the color at the slot's index, so the
         * color array needs at least five entries.
         */
        private void setCircleShape(View view, int id) {
            int[] colors = getResources().getIntArray(R.array.calendar_circles_colors);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(colors[id]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(shape);
            } else {
                view.setBackgroundDrawable(shape);
            }
        }

        /**
         * Builds the row header, such as "Mar 05 ○ Tuesday", padding days below 10 with a leading
         * zero.
         */
        private String getDateText(long date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            return month + " " + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth) + " ○ " + dayOfWeek;
        }

        @Override
        public int getItemCount() {
            return mDataset.length;
        }
    }

    /**
     * The dialog is kept in a field so that init(MealPlan[]) or the shopping-list task can close
     * it later.
     */
    private void showLoadingDialog(String message) {
        dialog = ProgressDialog.show(this, "", message, true);
    }

    /**
     * The update time is saved as soon as any answer arrives, before checking whether it is
     * complete.
     */
    @Override
    public void onRecipesReceived(final JSONArray breakfast, final JSONArray lunch, final JSONArray dinner) {
        setMealPlanLastUpdatedTime();
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Days are counted from today's day of the year, so day i of the answer goes to
                // today plus i.
                int todayDay = currentCalendar.get(Calendar.DAY_OF_YEAR);

                Log.e("YAROCK_ERROR_LOG", "break:" + breakfast.length() + ", lunch:" + lunch.length() + ", dinn:" + dinner.length());
                // Each meal type needs at least 7 recipes; with fewer, nothing is cleared or
                // written and the reload shows the plan that was already stored.
                if (breakfast.length() < MEAL_PLAN_GENERATOR_DURATION || lunch.length() < MEAL_PLAN_GENERATOR_DURATION ||
                        dinner.length() < MEAL_PLAN_GENERATOR_DURATION) {
                    Log.e("YEL", "SOME RECIPES ARE MISSING. breakfast:" + breakfast.length() + ", lunch:" + lunch.length() +
                            ", dinner:" + dinner.length());
                    return false;
                }
                // The stored plan and its shopping list are replaced only by a complete answer.
                database.clearShoppingList();
                database.clearMealPlan();

                // Only the first 7 entries of each array are used; days 8 to 14 are left empty
                // after the clear, and a bad entry stops the loop, leaving the days before it
                // written.
                for (int i = 0; i < MEAL_PLAN_GENERATOR_DURATION; i++) {
                    try {
                        MealPlan mealPlan = new MealPlan();
                        mealPlan.date = new Timestamp(getDateForDay(todayDay + i));
                        mealPlan.breakfast = breakfast.get(i).toString();
                        mealPlan.lunch = lunch.get(i).toString();
                        mealPlan.dinner = dinner.get(i).toString();
                        MealPlan.create(database, mealPlan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The list is reloaded with the new plan, or with the kept one when the answer fell
                // short. getData leads to init(MealPlan[]), which is where the loading dialog is
                // dismissed.
                getData();
            }


        }.execute();
    }
}
