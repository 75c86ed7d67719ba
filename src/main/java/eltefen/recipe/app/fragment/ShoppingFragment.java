/*
 * Shows, edits and shares a shopping list stored in one of two SQLite databases, the main list or
 * the meal-plan list. The shared SingletonDbAccess holds whichever database is active: initDb
 * swaps it, and update reloads its rows through getList and selectAllItems. getList groups the
 * rows into a header-plus-items sequence for ShoppingListAdapter and also builds a de-duplicated
 * recipe strip. update runs on resume and after every change: adding, deleting, clearing,
 * switching lists and merging the meal-plan list into the main list. The long-clicked position
 * from the adapter is kept in itemToDelete until the delete dialog's button is pressed.
 */
package eltefen.recipe.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eltefen.recipe.app.R;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.adapter.RecipeShoppingAdapter;
import eltefen.recipe.app.adapter.ShoppingListAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.model.Ingredient;
import eltefen.recipe.app.model.IngredientTop;
import eltefen.recipe.app.model.RecipeShopping;
import eltefen.recipe.app.model.ShoppingAdapterItem;
import eltefen.recipe.app.model.ShoppingItem;
import eltefen.recipe.app.utility.SingletonDbAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must be hosted by ShoppingActivity, because onCreateView casts the host to that type and
 * registers itself there as the toolbar helper that receives onMainClick and onMealPlanClick.
 */
public class ShoppingFragment extends TaskFragment implements View.OnClickListener,
        ShoppingListAdapter.OnItemLongClick, ShoppingActivity.ShoppingListToolbarHelper {
    /**
     * Intent extra key. When the host's intent has it set to true, the fragment opens on the
     * meal-plan database instead of the main list.
     */
    public static final String MEAL_PLAN_SHOPPING_LIST = "meal_plan_shopping_list";
    private View rootView;

    @Bind(R.id.tv_items_count)
    TextView tvItemsCount;
    @Bind(R.id.et_ingredient_name)
    EditText etIngredientName;
    @Bind(R.id.spinner_category)
    Spinner spinnerCategory;
    @Bind(R.id.ll_add_item)
    LinearLayout llAddItem;
    @Bind(R.id.rv_shopping_list)
    RecyclerView rvShoppingList;
    @Bind(R.id.rv_recipes_in_list)
    RecyclerView rvRecipesInList;
    @Bind(R.id.tv_recipe_selected)
    TextView tvSelectedRecipe;
    @Bind(R.id.tv_recipe_servings)
    TextView tvServings;
    @Bind(R.id.tv_recipe_servings_num)
    TextView tvServingsNum;

    private ShoppingActivity activity;
    /**
     * Rebuilt on each update, and cast to ShoppingListAdapter in setSelectedTitle, so update must
     * run before a recipe is selected.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter recipeAdapter;
    /**
     * The exact list handed to the adapter, so an adapter position indexes it directly when
     * deleting.
     */
    private List<ShoppingAdapterItem> shoppingList;
    // database
    private SingletonDbAccess dbAccess;
    /**
     * Raw database rows from the last getList call. update reads them to build the recipe strip.
     */
    private List<ShoppingItem> shoppingItems;
    /**
     * Set on long click and read when the delete button in the dialog is pressed.
     */
    private int itemToDelete;
    /**
     * Set by the dialog's show and dismiss listeners, and used to stop a second long click from
     * stacking another delete dialog.
     */
    private boolean isDialogShowing;
    private AlertDialog dialog;
    /**
     * Chooses the database: true means "db_meal_plan", false means "db_shopping_list".
     */
    private boolean mealPlanShoppingList;
    private ProgressDialog progressDialog;
    private PopupWindow popupWindow;

    public static ShoppingFragment newInstance() {
        return new ShoppingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are bound here, before initList and setupRecipesList, because both use the bound
        // RecyclerViews.
        rootView = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        activity = (ShoppingActivity) getActivity();
        // Defaults to the main list when the extra is absent.
        mealPlanShoppingList = getActivity().getIntent().getBooleanExtra(MEAL_PLAN_SHOPPING_LIST, false);
        Log.e("YEL", "mealPlan:" + mealPlanShoppingList);

        activity.setShoppingListToolbarHelper(this);
        // Posted to the view's queue so the toolbar selection runs on the UI thread after
        // onCreateView returns, not during view creation.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (mealPlanShoppingList) {
                    activity.setSelectedMealPlanList();
                } else {
                    activity.setSelectedMainList();
                }
            }
        });
        // The database must be chosen here, because onResume calls update right away and update
        // reads from it.
        initDb(mealPlanShoppingList);
        initList();
        setupRecipesList();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_shopping_list, menu);

        MenuItem shareIngredients = menu.findItem(R.id.share_ingredients);
        shareIngredients.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                shareIngredients();
                return true;
            }
        });

        MenuItem shareRecipes = menu.findItem(R.id.share_recipes);
        shareRecipes.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                shareRecipes();
                return true;
            }
        });

        MenuItem combineLists = menu.findItem(R.id.action_combine);
        combineLists.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showCombineListsPopup();
                return true;
            }
        });
    }

    /**
     * Shows a popup asking to merge the meal-plan list into the main list. Close dismisses it, and
     * combine dismisses it and then starts the merge.
     */
    private void showCombineListsPopup() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.combine_shopping_lists_popup, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so the outside-touch and focus settings can dismiss the
        // popup when the user taps elsewhere.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        View combine = view.findViewById(R.id.combine);
        combine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                combineLists();
            }
        });

        // Anchored to the fragment's root view, centered at the top and offset 100 pixels down.
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 100);
    }

    /**
     * Copies every meal-plan row into the main list's database on a background thread, then
     * switches the screen to the main list. The meal-plan database is only read here.
     */
    private void combineLists() {
        showLoadingDialog("Combining your lists. Please wait...");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DbHelper mealPlanDb = new DbHelper(getActivity(), "db_meal_plan");
                List<ShoppingItem> items = mealPlanDb.selectShoppingItems(mealPlanDb.getReadableDatabase());

                DbHelper mainListDb = new DbHelper(getActivity(), "db_shopping_list");
                // All inserts share one transaction so the copy is committed as a single batch.
                mainListDb.beginTransaction();
                for (ShoppingItem item : items) {
                    mainListDb.insertShoppingItem(mainListDb.getWritableDatabase(), item);
                }
                mainListDb.setTransactionSuccessful();
                mainListDb.endTransaction();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                activity.setSelectedMainList();
                mealPlanShoppingList = false;
                initDb(mealPlanShoppingList);
                update();
                progressDialog.dismiss();
            }
        }.execute();
    }

    private void showLoadingDialog(String text) {
        progressDialog = ProgressDialog.show(activity, "", text, true);
    }

    /**
     * Opens a mail composer through a mailto URI whose subject is the given type. The HTML body is
     * converted to styled text and passed as the mail text.
     */
    public void share(String text, String type) {
        Intent email = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:?subject=" + type + "&to=");
        email.setData(data);
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        startActivity(email);
    }

    /**
     * Sends the recipe list stored under "share_recipes_list" in the "prefs_meal_plan"
     * preferences. If nothing is stored, it sends an empty body.
     */
    private void shareRecipes() {
        String shareString = getActivity().getSharedPreferences("prefs_meal_plan", Context.MODE_PRIVATE).
                getString("share_recipes_list", "");
        share(shareString, "Meal Plan");
    }

    /**
     * Builds HTML in list order: each category header adds an h2 heading followed by its first
     * item, and every other entry adds only its item. For example, "Fruit"/apple followed by pear
     * gives <h2>Fruit</h2>, then the apple block, then the pear block.
     */
    private void shareIngredients() {
        String shareString = "";
        for (ShoppingAdapterItem item : shoppingList) {
            if (item instanceof IngredientTop) {
                shareString += getIngredientCategory((IngredientTop) item);
            } else {
                shareString += getIngredient(item);
            }
        }
        share(shareString, "Shopping List");
    }

    /**
     * The header entry also carries the first item of its category, so it outputs both the heading
     * and that item.
     */
    private String getIngredientCategory(IngredientTop item) {
        return "<h2>" + item.getCategoryName() + "</h2>" + getIngredient(item);
    }

    /**
     * When no recipe was set on the item, getRecipeName's value is joined as it is after "for".
     */
    private String getIngredient(ShoppingAdapterItem item) {
        return "<blockquote>" + "<p>" + "<strong>" + item.getName() + ", </strong>for " + item.getRecipeName() + "</p>" + "</blockquote>";
    }

    /**
     * Reloads on every resume, so rows changed elsewhere appear when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.ll_add)
    public void add() {
        llAddItem.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_clear_all)
    public void clearAll() {
        showConfirmDialog();
    }

    @OnClick(R.id.btn_save)
    public void save() {
        // Saves only when the name field has text. The category is the spinner's label in lower
        // case, which matches the lower-cased keys that selectAllItems groups by.
        if (!TextUtils.isEmpty(etIngredientName.getText())) {
            String category = spinnerCategory.getSelectedItem().toString().toLowerCase();
            String name = etIngredientName.getText().toString().trim();
            dbAccess.getDb().insertShoppingItem(dbAccess.getDb().getWritableDatabase(),
                    new ShoppingItem(category, name));
            update();
            // cancel clears and hides the input row and closes the keyboard after a successful
            // save.
            cancel();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        etIngredientName.setText("");
        llAddItem.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Toolbar callback. It switches and reloads only when the other list is showing, so tapping
     * the current list again does nothing.
     */
    @Override
    public void onMainClick() {
        if (mealPlanShoppingList) {
            mealPlanShoppingList = false;
            initDb(mealPlanShoppingList);
            update();
        }
    }

    @Override
    public void onMealPlanClick() {
        if (!mealPlanShoppingList) {
            mealPlanShoppingList = true;
            initDb(mealPlanShoppingList);
            update();
        }
    }

    /**
     * Replaces the database held by the shared SingletonDbAccess, so every later getDb call, here
     * or in other code using the singleton, reaches the chosen list.
     */
    private void initDb(boolean mealPlanShoppingList) {
        dbAccess = SingletonDbAccess.getInstance();
        DbHelper db;
        if (mealPlanShoppingList){
            db = new DbHelper(getActivity(), "db_meal_plan");
        } else {
            db = new DbHelper(getActivity(), "db_shopping_list");
        }
        dbAccess.setDb(db);
    }

    private void initList() {
        rvShoppingList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvShoppingList.setLayoutManager(layoutManager);
    }

    private void setupRecipesList() {
        rvRecipesInList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        rvRecipesInList.setLayoutManager(mLayoutManager);
    }

    /**
     * Reloads the rows, refreshes the count text, rebuilds the list adapter and rebuilds the
     * recipe strip.
     */
    private void update() {
        List<ShoppingAdapterItem> items = getList();
        int listSize = items.size();
        // The count is one entry per database row, because each row becomes exactly one list
        // entry. For example, 1 gives "1 item" and 3 gives "3 items".
        tvItemsCount.setText(String.format("%s %s", listSize, getItemsString(listSize)));

        // Clearing the adapter makes setupList always create a new ShoppingListAdapter over the
        // fresh list.
        mAdapter = null;
        setupList(items);

        // One RecipeShopping per distinct non-empty recipe name. The first row seen for a name
        // supplies its thumbnail and servings.
        Set<String> recipeSet = new HashSet<>();
        List<RecipeShopping> recipesInShoppingList = new ArrayList<>();
        for (ShoppingItem item : shoppingItems) {
            if (!TextUtils.isEmpty(item.getRecipeName()) && !recipeSet.contains(item.getRecipeName())) {
                recipeSet.add(item.getRecipeName());
                recipesInShoppingList.add(new RecipeShopping(item.getRecipeName(),
                        item.getRecipeThumb(), item.getServings()));
            }
        }
        setupRecipeList(recipesInShoppingList);
    }

    /**
     * Creates and attaches an adapter when none exists. Otherwise it only tells the existing
     * adapter that its data changed.
     */
    private void setupList(List<ShoppingAdapterItem> shoppingItemList) {
        if (mAdapter == null) {
            mAdapter = new ShoppingListAdapter(getActivity(), shoppingItemList, this);
            rvShoppingList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecipeList(List<RecipeShopping> recipes) {
        recipeAdapter = new RecipeShoppingAdapter(this, recipes);
        rvRecipesInList.setAdapter(recipeAdapter);
    }

    /**
     * Turns rows into a flat list: each category becomes an IngredientTop holding the category's
     * first item, followed by an Ingredient for each remaining item. For example, rows (fruit,
     * apple), (fruit, pear) and ("", salt) give Fruit/apple, pear, Other/salt.
     */
    private List<ShoppingAdapterItem> getList() {
        shoppingItems = dbAccess.getDb().selectShoppingItems(dbAccess.getDb().getWritableDatabase());
        List<ShoppingAdapterItem> shoppingList = new ArrayList<>();
        // Recipe names are found by item name, so rows that share a name show the recipe of the
        // last such row.
        LinkedHashMap<String, List<String>> map = selectAllItems(shoppingItems);
        Map<String, String> mapRecipes = selectRecipeNames(shoppingItems);
        for (Map.Entry<String, List<String>> entryElement : map.entrySet()) {
            IngredientTop ingredientTop = new IngredientTop();
            Log.d("entry element", entryElement.getKey());
            // Rows saved without a category are shown under "Other". Other keys are capitalized,
            // for example "fruit" becomes "Fruit".
            if (entryElement.getKey().equals("")) {
                ingredientTop.setCategoryName("Other");
            } else {
                ingredientTop.setCategoryName(entryElement.getKey().substring(0, 1).toUpperCase()
                        + entryElement.getKey().substring(1));
            }
            // Every key in the map has at least one item, because a key is only added together
            // with its first name.
            ingredientTop.setName(entryElement.getValue().get(0));
            String recipeName = mapRecipes.get(entryElement.getValue().get(0));
            if (!TextUtils.isEmpty(recipeName)) {
                ingredientTop.setRecipeName(recipeName);
            }
            shoppingList.add(ingredientTop);
            for (int i = 1; i < entryElement.getValue().size(); i++) {
                Ingredient ingredient = new Ingredient();
                ingredient.setName(entryElement.getValue().get(i));

                recipeName = mapRecipes.get(entryElement.getValue().get(i));
                if (!TextUtils.isEmpty(recipeName)) {
                    ingredient.setRecipeName(recipeName);
                }
                shoppingList.add(ingredient);
            }
        }
        this.shoppingList = shoppingList;
        return shoppingList;
    }

    /**
     * Groups item names by lower-cased category in first-seen order, so "Fruit" and "fruit" share
     * one group. Names keep their row order within a group.
     */
    public LinkedHashMap<String, List<String>> selectAllItems(List<ShoppingItem> items) {
        LinkedHashMap<String, List<String>> values = new LinkedHashMap<>();
        List<String> itemsList;
        for (ShoppingItem shoppingItem : items) {
            if (!values.containsKey(shoppingItem.getCategory().toLowerCase())) {
                itemsList = new ArrayList<>();
            } else {
                itemsList = values.get(shoppingItem.getCategory().toLowerCase());
            }
            itemsList.add(shoppingItem.getName());
            values.put(shoppingItem.getCategory().toLowerCase(), itemsList);
        }

        // if other category exist, put in end of list
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            // Removing a key and putting it back moves it to the end of a LinkedHashMap's order.
            // Only the first matching key is moved.
            if (entry.getKey().equals("Other") || entry.getKey().equals("other")
                    || entry.getKey().equals("")) {
                values.remove(entry.getKey());
                values.put(entry.getKey(), entry.getValue());
                // The loop must stop here, because the map was just changed during iteration and
                // continuing would throw ConcurrentModificationException.
                break;
            }
        }
        return values;
    }

    /**
     * Maps item name to recipe name. If several rows share a name, the later row's recipe replaces
     * the earlier one.
     */
    public Map<String, String> selectRecipeNames(List<ShoppingItem> items) {
        Map<String, String> values = new HashMap<>();
        for (ShoppingItem shoppingItem : items) {
            values.put(shoppingItem.getName(), shoppingItem.getRecipeName());
        }
        return values;
    }

    /**
     * Shows the selected recipe and its servings, or hides the servings views when the title is
     * empty. It also passes the title to the list adapter, so the adapter must already exist.
     */
    public void setSelectedTitle(String title, String servings) {
        if (TextUtils.isEmpty(title)) {
            tvServings.setVisibility(View.GONE);
            tvServingsNum.setVisibility(View.GONE);
        } else {
            tvServings.setVisibility(View.VISIBLE);
            tvServingsNum.setVisibility(View.VISIBLE);
            tvServingsNum.setText(servings);
        }
        tvSelectedRecipe.setText(title);
        ((ShoppingListAdapter) mAdapter).setSelectedRecipeTitle(title);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etIngredientName.getWindowToken(), 0);
    }

    /**
     * Chooses the singular word only for exactly 1, so 0 gives "items".
     */
    private String getItemsString(int listSize) {
        return listSize == 1 ? "item" : "items";
    }

    private AlertDialog createDeleteItemDialog() {
        // Create a builder for our dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout dialogRoot = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_delete_list_item, null);
        // Set custom layout view
        builder.setView(dialogRoot);
        // Create the AlertDialog object
        return builder.create();
    }

    /**
     * The show and dismiss listeners keep isDialogShowing in step with the dialog, so repeated
     * long clicks open at most one dialog.
     */
    private void showDeleteItemDialog() {
        if (!isDialogShowing) {
            dialog = createDeleteItemDialog();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    isDialogShowing = true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            dialog.show();
            // The buttons are looked up after show, once the dialog's custom layout has been
            // inflated into its window. Both buttons route to this fragment's onClick.
            Button btn_cancel_dialog = ButterKnife.findById(dialog, R.id.btn_cancel_dialog);
            Button btn_delete = ButterKnife.findById(dialog, R.id.btn_delete_item);
            btn_cancel_dialog.setOnClickListener(this);
            btn_delete.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog:
                dialog.dismiss();
                break;
            case R.id.btn_delete_item:
                // Looks up the name at the long-clicked position and deletes rows by that name,
                // then reloads.
                String itemName = shoppingList.get(itemToDelete).getName();
                dbAccess.getDb().deleteShoppingItemByName(dbAccess.getDb().getWritableDatabase(), itemName);
                dialog.dismiss();
                update();
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // The position comes from the adapter and indexes shoppingList, which holds the same
        // entries the adapter shows.
        itemToDelete = position;
        showDeleteItemDialog();
    }

    /**
     * Asks for confirmation, then deletes every row of the "shopping_list" table in whichever
     * database is active, reloads, and clears the selected recipe.
     */
    private void showConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.clear_confirm).setPositiveButton
                (R.string.clear, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dbAccess.getDb().getWritableDatabase().delete("shopping_list", null, null);
                update();
                setSelectedTitle("", "");
            }
        }).setNegativeButton(android.R.string.cancel, null).create();
        // The buttons are recolored in the show listener because the dialog's buttons can only be
        // fetched once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.green_primary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.green_primary));
            }
        });
        dialog.show();
    }
}
